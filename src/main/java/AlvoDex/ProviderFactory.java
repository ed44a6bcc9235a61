/*
 * Makes provider connections by provider name: "Cassandra" gives a DataConnection bound to the
 * connection string's properties, any other name is taken as a JDBC driver class (such as
 * org.h2.Driver) and gives a JdbcDataConnection to the connection string as its URL. The
 * connections are not opened.
 */
package AlvoDex;

import java.util.Hashtable;

class ProviderFactory
{
	private final QueryLog log;

	public ProviderFactory(QueryLog log)
	{
		this.log = log;
	}

	/**
	 * The connection string is read from the properties under "connectionstring".
	 */
	public DataConnection createConnection(String provider, Hashtable properties) throws Exception
	{
		String connectionString = (String) properties.get("connectionstring");
		if (log != null)
			log.write(3, "", "Creating a " + provider + " provider connection.");
		if ("Cassandra".equalsIgnoreCase(provider))
		{
			DataConnection connection = new DataConnection();
			connection.open(new ConnectionProperties(connectionString));
			return connection;
		}
		return new JdbcDataConnection(provider, connectionString);
	}
}
