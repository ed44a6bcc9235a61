/*
 * A node of a pool: its key (host:port) and the session to it.
 */
package AlvoDex;

public class ClusterNode {
	final String key;
	final CassandraSession session;

	public ClusterNode(String key, CassandraSession session) {
		this.key = key;
		this.session = session;
	}

	public static String keyOf(String host, int port) {
		return host + ":" + port;
	}
}
