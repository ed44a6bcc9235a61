/*
 * A data source read from a connection string "Key=value;Key=value". Keys are matched to
 * ConnectionSettings' property table in any letter case and stored under its spelling (other keys
 * in lower case); properties not given take the table's defaults, and a value outside a
 * property's allowed values is refused (one of them in another letter case takes its spelling).
 * The connection key, under which connections share a node pool, is the given properties without
 * the passwords.
 */
package AlvoDex;

import java.util.Arrays;

public class ConnectionProperties extends ConnectionOptions implements DataSource {
	private final String connectionKey;
	private final String connectionString;

	public ConnectionProperties(String connectionString) throws Exception {
		this.connectionString = connectionString;
		PropertyDefinitionTable table = ConnectionSettings.getPropertyDefinitions();
		for (String key : table.getKeys()) {
			if (!StringUtil.isNullOrEmpty(table.getDefault(key))) {
				setProperty(key, table.getDefault(key));
			}
		}
		StringBuilder key = new StringBuilder();
		for (String part : connectionString.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = part.substring(0, eq).trim().toLowerCase();
			String value = part.substring(eq + 1).trim();
			name = table.contains(name) ? table.getKey(name) : name;
			String[] allowed = table.getAllowedValues(name);
			for (String v : allowed) {
				if (v.equalsIgnoreCase(value)) {
					value = v;
				}
			}
			if (allowed.length > 0 && !Arrays.asList(allowed).contains(value)) {
				throw ErrorFactory.create("ConnectionProperties", "The value '{0}' is not allowed for {1}: use one of {2}.",
						new Object[] { value, name, String.join(", ", allowed) });
			}
			setProperty(name, value);
			if (!Arrays.asList(ConnectionSettings.getPasswordProperties()).contains(name)) {
				key.append(name).append('=').append(value).append(';');
			}
		}
		this.connectionKey = key.toString();
	}

	public String getConnectionString() {
		return connectionString;
	}

	public String getConnectionKey() {
		return connectionKey;
	}

	public DataMode getDataMode() {
		return DataMode.DEFAULT;
	}

	/**
	 * Cassandra has one catalog.
	 */
	@Override
	public String getCatalog() {
		return "Cassandra";
	}

	public String[] getCatalogNames() {
		return new String[] { getCatalog() };
	}

	@Override
	public String getSchema() {
		return getProperty("Database");
	}

	@Override
	public ConnectionOptions getOptions() {
		return this;
	}

	/**
	 * Read through a connection on this source, which shares the node pool of the connections
	 * already open with it.
	 */
	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
		DataConnection connection = new DataConnection();
		connection.open(this);
		connection.connect();
		return connection.getColumns(catalog, schema, table);
	}
}
