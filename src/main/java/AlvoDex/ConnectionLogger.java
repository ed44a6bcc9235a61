/*
 * Receives a connection's log lines: a level (0 error, 2 event, 3 detail, 4 incoming data), the
 * connection's log prefix, and either a text or raw bytes.
 */
package AlvoDex;

public interface ConnectionLogger {

	void log(int level, String prefix, String text);

	void log(int level, String prefix, byte[] data);
}
