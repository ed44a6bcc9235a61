/*
 * Told when the remote host or the client closes the connection.
 */
package AlvoDex;

public interface DisconnectListener {

	void onDisconnected(int statusCode, String description);
}
