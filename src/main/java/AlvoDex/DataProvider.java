/*
 * What a data provider offers its callers: open and connect to a data source, transaction calls,
 * schema metadata (catalogs, tables, views, columns) and running commands.
 */
package AlvoDex;

public interface DataProvider {
	/**
	 * setTrace and getWarnings both deal in Trace, so warnings come back as the same type a caller
	 * hands in for tracing.
	 */
	void setTrace(Trace trace);

	Trace getWarnings();

	ExecutionContext getContext();

	/**
	 * open is the only member that takes a DataSource; connect, disconnect and failover take no
	 * arguments.
	 */
	void open(DataSource source) throws Exception;

	boolean getAutoCommit() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;

	void begin() throws Exception;

	int getTransactionIsolation() throws Exception;

	void setTransactionIsolation(int level) throws Exception;

	String[] getCatalogNames() throws Exception;

	SchemaRef[] getTableRefs(String catalog) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String table) throws Exception;

	TableInfo[] getViews(String catalog, String schema, String table) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

	/**
	 * Unlike getTables, getViews and getColumns, these two take no schema; their third argument
	 * names an index or a scope.
	 */
	IndexInfo[] getIndexInfo(String catalog, String table, String index) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String table, String scope) throws Exception;

	ProcedureInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

	QueryResult prepareStatement(Command cmd) throws Exception;

	/**
	 * prepareStatement takes only the command, while executeStatement also takes the parameters
	 * and a row cap.
	 */
	QueryResult executeStatement(Command cmd, ParameterList params, int maxRows) throws Exception;

	void failover() throws Exception;

	void connect() throws Exception;

	void disconnect() throws Exception;
}
