/*
 * A driver-level connection to Cassandra: the connection properties read from the connection
 * string, the log, the impacter, and the Cassandra provider connection made from them and opened
 * at construction. execute runs a REPLICATE statement's text through ReplicateCommand (initialize,
 * execute, release) and returns its result, whose getRemaining() is the rows copied; other text is
 * refused. Metadata calls go to the provider connection; property names ignore letter case.
 */
package AlvoDex;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class DriverConnection
{
	private final ConnectionProperties options;
	private final QueryLog log;
	private final Impacter impacter = new Impacter();
	private final DataConnection dataConnection;

	public DriverConnection(String connectionString, QueryLog log) throws Exception
	{
		this.options = new ConnectionProperties(connectionString);
		this.log = log;
		this.dataConnection = createDataConnection();
		this.dataConnection.open();
	}

	public ResultCursor execute(String statement) throws Exception
	{
		SqlStatement parsed = SqlStatement.parse(statement);
		if (parsed.getReplicate() == null)
			throw new StatementException("ReplicateStatement", "The statement is not a REPLICATE statement: " + statement);
		ReplicateCommand command = new ReplicateCommand();
		command.initialize(this, parsed, 1);
		try
		{
			return command.execute(new ParameterList());
		}
		finally
		{
			command.release();
		}
	}

	public void close() throws Exception
	{
		dataConnection.close();
	}

	public ConnectionProperties getOptions()
	{
		return options;
	}

	/**
	 * A copy of the properties by name in any letter case. The flag is not used: every property,
	 * given or defaulted, is in the copy.
	 */
	public Map<String, String> getProperties(boolean unused)
	{
		Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String name : options.stringPropertyNames())
			properties.put(name, options.getProperty(name));
		return properties;
	}

	public String getProperty(String name)
	{
		return getProperties(false).get(name);
	}

	public boolean getBoolean(String name, boolean defaultValue)
	{
		return StringUtil.toBoolean(getProperty(name), defaultValue);
	}

	public QueryLog getLog()
	{
		return log;
	}

	public Impacter getImpacter()
	{
		return impacter;
	}

	/**
	 * The open shared connection, or with dedicated a new, not yet opened one for the caller to
	 * open and close when its info says it is dedicated.
	 */
	public DataConnection getDataConnection(boolean dedicated) throws Exception
	{
		return dedicated ? createDataConnection() : dataConnection;
	}

	/**
	 * Without a schema, the tables of the connection's keyspace (Database).
	 */
	public TableInfo[] getTables(String catalog, String schema, String table) throws Exception
	{
		return dataConnection.getTables(catalog, schema != null ? schema : options.getSchema(), table);
	}

	public TableInfo[] getViews(String catalog, String schema, String table) throws Exception
	{
		return dataConnection.getViews(catalog, schema != null ? schema : options.getSchema(), table);
	}

	public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception
	{
		return dataConnection.getColumns(catalog, schema, table);
	}

	/**
	 * The columns of each table of the query, keyed by lower-case table name.
	 */
	public Hashtable<String, TableMetadata> getColumnMap(SelectQuery query) throws Exception
	{
		Hashtable<String, TableMetadata> map = new Hashtable<String, TableMetadata>();
		for (TableName t : query.getTables())
			map.put(t.getName().toLowerCase(), new TableMetadata(getColumns(t.getCatalog(), t.getSchema(), t.getName())));
		return map;
	}

	private DataConnection createDataConnection() throws Exception
	{
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("providername", "Cassandra");
		p.put("connectionstring", options.getConnectionString());
		return new ProviderFactory(log).createConnection("Cassandra", p);
	}
}
