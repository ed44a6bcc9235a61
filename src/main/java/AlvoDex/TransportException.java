/*
 * Coded error of the TCP transport: a failed connect, send or read, or an unreadable trust store.
 */
package AlvoDex;

public class TransportException extends CodedException {

	public TransportException(int code, String message) {
		super(code, message);
	}
}
