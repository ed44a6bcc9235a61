/*
 * Settings of one session, read from the connection options: the node it talks to, the keyspace
 * (Database), filter analysis (AllowFiltering: filters on non-key columns get ALLOW FILTERING),
 * case-sensitive names (CaseSensitivity), varint read as text (VarintToString) and how CQL is
 * written. bindParameters is not set by any option and stays false.
 */
package AlvoDex;

public class SessionConfig {
	public final String host;
	public final int port;
	public final String schema;
	public final boolean analyzeFilters;
	public final boolean caseSensitive;
	public final boolean varintAsText;
	public boolean bindParameters;
	public final CqlWriterOptions queryOptions = new CqlWriterOptions();

	public SessionConfig(ConnectionOptions options, String host, int port) {
		this.host = host;
		this.port = port;
		this.schema = options.getProperty("Database");
		this.analyzeFilters = BooleanUtil.toBoolean(options.getProperty("AllowFiltering"), false);
		this.caseSensitive = BooleanUtil.toBoolean(options.getProperty("CaseSensitivity"), true);
		this.queryOptions.quoted = caseSensitive;
		this.varintAsText = BooleanUtil.toBoolean(options.getProperty("VarintToString"), true);
	}
}
