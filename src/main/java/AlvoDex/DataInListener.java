/*
 * Takes incoming data in place of the connection's buffer. Throwing hands the data back to the
 * buffer.
 */
package AlvoDex;

public interface DataInListener {

	void onData(byte[] data);
}
