/*
 * One driver session to one Cassandra node (java-driver-core): runs CQL text with positional
 * values, prepares statements and runs them bound to parameters, and can send a query to a named
 * node. The server's major version comes from the node metadata. bind gives the same session
 * running executeQuery with positional values.
 */
package AlvoDex;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.datastax.oss.driver.api.core.metadata.Node;

public class CassandraSession implements DbConnection {
	private final CqlSession session;
	private final SessionConfig config;
	private final Object[] values;

	public CassandraSession(CqlSession session, SessionConfig config) {
		this(session, config, new Object[0]);
		config.queryOptions.version30Type = getMajorVersion() >= 3;
	}

	private CassandraSession(CqlSession session, SessionConfig config, Object[] values) {
		this.session = session;
		this.config = config;
		this.values = values;
	}

	public CassandraSession bind(ParameterValues values) {
		return new CassandraSession(session, config, values.toArray());
	}

	public SessionConfig getConfig() {
		return config;
	}

	/**
	 * The same object as getConfig.
	 */
	@Override
	public SessionConfig getSettings() {
		return config;
	}

	/**
	 * The highest major version among the nodes the driver knows (0 when none reports one).
	 */
	@Override
	public int getMajorVersion() {
		int major = 0;
		for (Node node : session.getMetadata().getNodes().values()) {
			if (node.getCassandraVersion() != null) {
				major = Math.max(major, node.getCassandraVersion().getMajor());
			}
		}
		return major;
	}

	public PreparedResult prepare(String cql) {
		return new PreparedResult(session.prepare(cql));
	}

	public void execute(PreparedQuery query, ParameterList params) {
		session.execute(query.bind(params));
	}

	/**
	 * Runs cql with the positional values (none when values is null).
	 */
	public ExecutionResult execute(String cql, ParameterValues values) {
		Object[] positional = values != null ? values.toArray() : new Object[0];
		return new ExecutionResult(session, session.execute(SimpleStatement.newInstance(cql, positional)));
	}

	@Override
	public ResultSet executeQuery(String cql) {
		return session.execute(SimpleStatement.newInstance(cql, values));
	}

	/**
	 * Runs cql on the node whose address is host's; any node when host is null or names no known
	 * node.
	 */
	public ResultSet executeOn(String cql, String host) throws Exception {
		SimpleStatement statement = SimpleStatement.newInstance(cql);
		if (host != null) {
			InetAddress address = InetAddress.getByName(host);
			for (Node node : session.getMetadata().getNodes().values()) {
				SocketAddress endPoint = node.getEndPoint().resolve();
				if (endPoint instanceof InetSocketAddress && address.equals(((InetSocketAddress) endPoint).getAddress())) {
					statement = statement.setNode(node);
				}
			}
		}
		return session.execute(statement);
	}

	public void close() {
		session.close();
	}
}
