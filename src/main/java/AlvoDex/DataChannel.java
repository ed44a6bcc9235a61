/*
 * Declares a byte channel that writes raw data or frames tagged with flags and a stream id, reads
 * into an array, flushes, closes, records an error and sets blocking mode.
 */
package AlvoDex;

interface DataChannel {
	
	public void write(byte data[]);
	
	public void writeFrame( byte data[], int offset, int length, int flags, int streamId ) throws ChannelException;
	
	public int readBytes( byte b[], int off, int len ) throws ChannelException;

	public void flush();

	public void close();

	public void setError(ChannelException e);

	public void setBlocking(boolean blocking);

}
