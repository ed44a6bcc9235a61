/*
 * Implements DataReader over a TcpClientConnection and captures its max size at construction. read
 * returns 1 without touching the array.
 */
package AlvoDex;

import java.io.IOException;

public class ConnectionDataHandler implements DataReader {
	private FrameDecoder decoder = new DefaultFrameDecoder();

	private TcpClientConnection connection;
	private int maxSize;

	public ConnectionDataHandler(TcpClientConnection connection) {
		this.connection = connection;
		this.maxSize = this.connection.getMaxSize();
	}

	@Override
	public int read(byte[] data, int position, int limit) throws IOException {
		return 1;
	}

}
