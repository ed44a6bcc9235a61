/*
 * Builds the sessions of a node pool from the connection options and resolves what a session
 * works with: the keyspace of a table and the capabilities of the connection.
 */
package AlvoDex;

import java.net.InetSocketAddress;
import java.time.Duration;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.CqlSessionBuilder;
import com.datastax.oss.driver.api.core.config.DefaultDriverOption;
import com.datastax.oss.driver.api.core.config.DriverConfigLoader;

public class SessionHelper {
	/**
	 * Adds one node per host of Server (comma-separated) to the pool, each with a session on Port.
	 * The session uses Database as its keyspace, User and Password as credentials, and Pagesize,
	 * ConsistencyLevel and Timeout for its requests; the local data center is taken from the node
	 * contacted.
	 */
	public static void connect(DataSource source, NodePool pool) throws ProcessingException {
		ConnectionOptions options = source.getOptions();
		int port = Integer.parseInt(options.getProperty("Port"));
		DriverConfigLoader loader = DriverConfigLoader.programmaticBuilder()
				.withString(DefaultDriverOption.LOAD_BALANCING_POLICY_CLASS, "DcInferringLoadBalancingPolicy")
				.withInt(DefaultDriverOption.REQUEST_PAGE_SIZE, Integer.parseInt(options.getProperty("Pagesize")))
				.withString(DefaultDriverOption.REQUEST_CONSISTENCY, options.getProperty("ConsistencyLevel"))
				.withDuration(DefaultDriverOption.REQUEST_TIMEOUT,
						Duration.ofSeconds(Long.parseLong(options.getProperty("Timeout"))))
				.build();
		for (String host : options.getProperty("Server", "").split(",")) {
			host = host.trim();
			try {
				CqlSessionBuilder builder = CqlSession.builder().withConfigLoader(loader)
						.addContactPoint(new InetSocketAddress(host, port));
				if (!StringUtil.isNullOrEmpty(options.getProperty("Database"))) {
					builder.withKeyspace(options.getProperty("Database"));
				}
				if (!StringUtil.isNullOrEmpty(options.getProperty("User"))) {
					builder.withAuthCredentials(options.getProperty("User"), options.getProperty("Password", ""));
				}
				CassandraSession session = new CassandraSession(builder.build(),
						new SessionConfig(options, host, port));
				pool.nodes.add(new ClusterNode(ClusterNode.keyOf(host, port), session));
			} catch (RuntimeException e) {
				throw new ProcessingException(host + ":" + port + ": " + StringUtil.getMessage(e));
			}
		}
	}

	/**
	 * The table's own keyspace, else the session's.
	 */
	public static String resolveSchema(SessionConfig config, TableName table) {
		if (table != null && table.getSchema() != null) {
			return table.getSchema();
		}
		return config.schema;
	}

	public static Capabilities getCapabilities(DataSource source) {
		return new Capabilities(source.getOptions());
	}
}
