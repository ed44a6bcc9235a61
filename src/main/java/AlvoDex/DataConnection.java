/*
 * Adapts a Cassandra session to the DataProvider and BatchSupport contracts. open binds a data
 * source and joins a node pool that every connection with the same connection key shares. connect
 * fills that pool and picks a session, and the query and metadata methods translate requests to
 * CQL and run them on the current session. Before most work, ensureNodeAvailable pings the session
 * and moves to another pool node if the ping fails. initSession must run after a session is
 * chosen, because it builds the capabilities, converter, batch runner and statement cache that
 * other methods read.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DataConnection implements DataProvider, BatchSupport, SqlConnection {

	private DataSource source;
	private String connectionKey;
	private DataMode dataMode;
	private CassandraSession session;
	private Capabilities capabilities;
	private ValueConverter converter;
	private ExecutionContext context;
	private String hostName;
	private boolean clustered;
	private BatchRunner executor;

	/**
	 * Keyed by connection key and static, so it is shared by every instance in the JVM; two
	 * connections opened with the same key hold the same NodePool object and see each other's
	 * added or removed nodes.
	 */
	private static HashMap<String, NodePool> sharedNodes = new HashMap<String, NodePool>();
	private NodePool nodePool;
	/**
	 * Prepared insert statements keyed by command id; it is created in initSession and stays null
	 * until a session has been initialised.
	 */
	private Hashtable<String, PreparedQuery> statementCache;

	public DataConnection() {
		this(null, false);
	}

	public DataConnection(String hostName, boolean clustered) {
		this.hostName = hostName;
		this.clustered = clustered;
	}

	@Override
	public void setTrace(Trace trace) {
	}

	@Override
	public Trace getWarnings() {
		return null;
	}

	@Override
	public ExecutionContext getContext() {
		if (this.context == null) {
			// Created on the first call and reused on later calls.
			this.context = ContextProvider.instance.createContext();
		}
		return this.context;
	}

	/**
	 * Resolves the key and data mode from the source, using an empty key and DataMode.DEFAULT when
	 * the source is not ConnectionProperties. It then attaches to the shared pool for that key,
	 * creating and registering a pool if none exists.
	 */
	@Override
	public void open(DataSource source) {
		this.source = source;
		if (source instanceof ConnectionProperties) {
			this.connectionKey = ((ConnectionProperties) source).getConnectionKey();
			this.dataMode = ((ConnectionProperties) source).getDataMode();
		} else {
			this.connectionKey = "";
			this.dataMode = DataMode.DEFAULT;
		}
		if (sharedNodes.containsKey(this.connectionKey)) {
			this.nodePool = sharedNodes.get(this.connectionKey);
		} else {
			this.nodePool = new NodePool();
			sharedNodes.put(this.connectionKey, this.nodePool);
		}

		// A repeated open keeps the current session but has already rebound the source, key and
		// pool above.
		if (session != null) {
			return;
		}

		// When the pool already holds nodes, for example ones filled by another connection with
		// the same key, a session is taken from it without connecting again.
		if (this.nodePool.nodes.size() > 0) {
			this.session = this.nodePool.next().session;
			try {
				initSession();
			} catch (Exception e) {
				// Left unopened, so that connect builds the session again and reports the error.
				this.session = null;
			}
		}
	}

	/**
	 * Always false once open; the only check made is that a session exists.
	 */
	@Override
	public boolean getAutoCommit() throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
		return false;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
	}

	/**
	 * Like begin, rollback and setTransactionIsolation, this only verifies that a session exists
	 * and otherwise does nothing.
	 */
	@Override
	public void commit() throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
	}

	@Override
	public void rollback() throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
	}

	@Override
	public void begin() throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
	}

	/**
	 * Always 0 when a session exists.
	 */
	@Override
	public int getTransactionIsolation() throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
		return 0;
	}

	@Override
	public void setTransactionIsolation(int level) throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}
	}

	/**
	 * Needs open to have run first, because source is dereferenced directly when it is not
	 * ConnectionProperties.
	 */
	@Override
	public String[] getCatalogNames() throws Exception {
		if (this.source instanceof ConnectionProperties) {
			return ((ConnectionProperties) this.source).getCatalogNames();
		} else {
			return new String[] { this.source.getCatalog() };
		}
	}

	/**
	 * With no schema set in the session config, the schemas of the given catalog are listed.
	 * Otherwise a single ref is built from the source's catalog and schema, and the catalog
	 * argument is not used.
	 */
	@Override
	public SchemaRef[] getTableRefs(String catalog) throws Exception {
		this.ensureNodeAvailable();
		if (Utils.isNullOrEmpty(this.session.getConfig().schema)) {
			SchemaLister reader = new SchemaLister(this.session, catalog);
			return reader.listSchemas();
		} else {
			return new SchemaRef[] { new SchemaRef(this.source.getCatalog(), this.source.getSchema(), null) };
		}
	}

	/**
	 * A null catalog falls back to the source's catalog. With a schema argument, one reader is
	 * built for it and its tables are returned. Otherwise each schema listed for the catalog is
	 * read in turn, and the tables are concatenated in listing order. Any failure is rethrown as a
	 * getTables error that names the connection key. The table argument is not used.
	 */
	@Override
	public TableInfo[] getTables(String catalog, String schema, String table)
			throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}

		this.ensureNodeAvailable();

		try {
			if (catalog == null) {
				catalog = this.source.getCatalog();
			}
			if (schema != null) {
				CassandraSchemaReader reader = new CassandraSchemaReader(
						this.session, catalog, schema);
				return reader.readTables();
			}
			SchemaLister lister = new SchemaLister(this.session, catalog);
			SchemaRef[] refs = lister.listSchemas();
			TableList tables = new TableList();
			for (int i = 0; i < refs.length; i++) {
				CassandraSchemaReader reader = new CassandraSchemaReader(
						this.session, refs[i].getCatalog(), refs[i].getSchema());
				TableInfo[] schemaTables = reader.readTables();
				for (TableInfo t : schemaTables) {
					tables.add(t);
				}
			}
			return tables.toArray();
		} catch (Exception e) {
			throw ErrorFactory.create("getTables",
					"The connection '{0}' failed to get the table metadata for '{1}': {2}.",
					new Object[] { this.connectionKey, schema, Utils.getMessage(e) });
		}
	}

	/**
	 * Follows the same traversal as getTables but collects views through readViews.
	 */
	@Override
	public TableInfo[] getViews(String catalog, String schema, String table)
			throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}

		this.ensureNodeAvailable();

		try {
			if (catalog == null) {
				catalog = this.source.getCatalog();
			}
			if (schema != null) {
				CassandraSchemaReader reader = new CassandraSchemaReader(
						this.session, catalog, schema);
				return reader.readViews();
			}
			SchemaLister lister = new SchemaLister(this.session, catalog);
			SchemaRef[] refs = lister.listSchemas();
			TableList views = new TableList();
			for (int i = 0; i < refs.length; i++) {
				CassandraSchemaReader reader = new CassandraSchemaReader(
						this.session, refs[i].getCatalog(), refs[i].getSchema());
				TableInfo[] schemaViews = reader.readViews();
				for (TableInfo t : schemaViews) {
					views.add(t);
				}
			}
			return views.toArray();
		} catch (Exception e) {
			throw ErrorFactory.create("getViews",
					"The connection '{0}' failed to get the table metadata for '{1}': {2}.",
					new Object[] { this.connectionKey, schema, Utils.getMessage(e) });
		}
	}

	/**
	 * A null catalog or schema defaults to the source's catalog or schema. Without describe
	 * support, the reader's column metadata is returned as is.
	 */
	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table)
			throws Exception {
		try {

			if (catalog == null) {
				catalog = this.source.getCatalog();
			}
			if (schema == null) {
				schema = this.source.getSchema();
			}

			this.ensureNodeAvailable();
			CassandraSchemaReader reader = new CassandraSchemaReader(
					this.session, catalog, schema);
			if (!this.capabilities.isDescribeEnabled()) {
				return reader.readColumns(table);
			}

			// With describe enabled, a select over every metadata column is built and described.
			// The describe result fixes the order and the set of columns, and each described
			// column whose name matches a metadata column is swapped for that metadata column.
			// Example: metadata a,b and a describe result of b,a,c yield b and a from the
			// metadata, followed by c as described.
			ColumnInfo[] metadata = reader.readColumns(table);
			ElementList selected = new ElementList<>();
			for (ColumnInfo column : metadata) {
				ColumnRef ref = new ColumnRef(column.getName());
				selected.add(ref);
			}
			SimpleSelect select = new SimpleSelect(null);
			TableName from = new TableName(null, schema, table);
			select.setTable(from);
			select.setColumns(selected);

			// describe to get the type info.
			ColumnInfo[] described = reader.readResultColumns(this.capabilities,
					select, null);
			for (int i = 0; i < described.length; i++) {
				ColumnInfo column = CassandraSchemaReader.findColumn(metadata,
						described[i].getName());
				if (column != null) {
					described[i] = column;
				}
			}
			return described;
		} catch (Exception e) {
			throw ErrorFactory.create(
					"getColumns",
					"The connection '{0}' failed to get the column metadata for '{1}': {2}.",
					new Object[] { this.connectionKey, table,
							Utils.getMessage(e) });
		}
	}

	@Override
	public IndexInfo[] getIndexInfo(String catalog, String table, String index)
			throws Exception {
		throw new NotSupportedException("Get_indexes is not supported.");
	}

	/**
	 * Always returns an empty array, as getProcedures does.
	 */
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String table, String scope)
			throws Exception {
		return new PrimaryKeyInfo[0];
	}

	@Override
	public ProcedureInfo[] getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws Exception {
		return new ProcedureInfo[0];
	}

	/**
	 * Only insert statements are prepared; a command with no parsed statement, or with any other
	 * kind, returns null. The prepared query is cached under the command id, and executeStatement
	 * later finds it there and runs it with bound parameters instead of building CQL text.
	 */
	@Override
	public QueryResult prepareStatement(Command cmd) throws Exception {
		this.ensureNodeAvailable();
		Request request = cmd.getRequest();
		if (null == request.getStatement()) {
			return null;
		}
		SqlStatement statement = request.getStatement();
		if (!(statement instanceof InsertStatement)) {
			return null;
		}
		SqlStatement translated = CqlTranslator.prepare(
				request.getStatement(),
				this.source,
				this.converter);
		String cql = CqlTranslator.toPreparedCql(translated, this.session
				.getConfig().queryOptions);
		PreparedResult prepared = this.session.prepare(cql);
		PreparedQuery query = new PreparedQuery(prepared.getStatement(), prepared.getMetadata(), translated);
		this.statementCache.put(cmd.getId(), query);
		return new UpdateResult(0);
	}

	@Override
	public QueryResult executeStatement(Command cmd, ParameterList params, int maxRows)
			throws Exception {
		if (this.session == null) {
			throw ErrorFactory.create("DataContext", "The connection is not open.",
					new Object[0]);
		}

		this.ensureNodeAvailable();

		// Parsed requests are translated from their statement. A raw text request instead has its
		// parameters substituted into the text, and requested stays an empty list.
		SqlStatement statement = cmd.getRequest().getStatement();
		String cql = cmd.getRequest().getText();
		ElementList requested = new ElementList<>();
		CassandraSession session = this.session;
		if (statement != null) {
			requested = statement.getColumns();
			// Selects are cloned so that translation works on a copy, not on the command's own
			// statement.
			if (statement instanceof SelectStatement) {
				statement = (SqlStatement) statement
						.clone();
			}
			statement = CqlTranslator.prepare(statement, this.source,
					this.converter);
			// A query reads with its WHERE's @name parameters bound to the ? markers written for them.
			if (params != null && params.size() > 0) {
				ParameterValues values = new ParameterValues();
				bind(statement.getWhere(), params, values);
				session = session.bind(values);
			}
		} else if (params != null && params.size() > 0) {
			cql = ParameterBinder.bind(cql, params);
		}

		// Decided from the requested columns, which are the empty list for raw text.
		boolean isSelectJson = CqlTranslator.isJsonSelect(requested);
		Action action = cmd.getRequest().getAction();

		try {

			// A select picks its result set in a fixed priority: clustered first, then JSON
			// selection, then describe-based typing, then plain CQL.
			if (Action.SELECT == action) {

				// rewrite becomes true only when filter analysis is enabled, a parsed statement
				// exists, and the analyzer finds at least one filter.
				boolean rewrite = false;
				if (statement != null
						&& this.session.getConfig().analyzeFilters) {
					FilterAnalyzer analyzer = new FilterAnalyzer();
					analyzer.setSource(this.source);
					analyzer.analyze(cmd);
					if (analyzer.getFilters().size() > 0) {
						rewrite = true;
					}
				}

				if (this.isClustered()) {
					String query = CqlTranslator.toCql(statement, cql,
							this.session.getConfig().queryOptions, rewrite);
					return new ClusteredResultSet(this.session, query,
							this.dataMode, this.hostName,
							new SchemaContext(this.source.getCatalog(),
									SessionHelper.resolveSchema(this.session.getConfig(), statement != null ? statement.getTable() : null),
									this.session.getConfig()));

				} else if (isSelectJson) {
					String query = CqlTranslator.toJsonCql(statement,
							this.session.getConfig().queryOptions);
					SchemaContext schemaContext = new SchemaContext(this.source
							.getCatalog(), SessionHelper.resolveSchema(
							this.session.getConfig(), statement.getTable()), this.session.getConfig());
					return new JsonResultSet(this.session, query,
							schemaContext.resolve(statement.getColumns()));

				} else if (statement != null && this.capabilities.isDescribeEnabled()) {

					CassandraSchemaReader reader = new CassandraSchemaReader(this.session, this.source.getCatalog(),
							SessionHelper.resolveSchema(this.session.getConfig(),
									statement.getTable()));
					ColumnInfo[] described = reader.readResultColumns(
							this.capabilities,
							(SelectStatement) statement,
							requested);
					String query = CqlTranslator.toCql(statement, cql,
							this.session.getConfig().queryOptions, rewrite);

					return new DescribedResultSet(session, query, described,
							this.dataMode, this.converter,
							RowLimit.of(maxRows));

				} else {
					String query = CqlTranslator.toCql(statement, cql,
							this.session.getConfig().queryOptions, rewrite);

					return new CqlResultSet(session, query, requested,
							new SchemaContext(this.source.getCatalog(),
									SessionHelper.resolveSchema(this.session.getConfig(), statement != null ? statement.getTable() : null),
									this.session.getConfig()), this.dataMode,
							RowLimit.of(maxRows));
				}
			} else if (Action.INSERT == action) {
				// When bindParameters is set, plainRow gets one empty value per parameter found in
				// the statement. For example, an insert with three parameters yields three entries
				// of (null, DataType.NONE, -1).
				ParameterValues plainRow = new ParameterValues();
				if (statement != null && this.session.getConfig().bindParameters) {
					ElementList<Parameter> parameters = new ElementList<Parameter>();
					statement.accept(new ParameterCollector(parameters, new ParameterFilter()));
					for (Parameter parameter : parameters) {
						plainRow.add(null, DataType.NONE, -1);
					}
				}

				// A statement prepared earlier for this command id runs with the caller's params;
				// otherwise insert CQL is built and run with plainRow.
				if (this.statementCache.containsKey(cmd.getId())) {
					PreparedQuery stmt = this.statementCache.get(cmd.getId());
					this.session.execute(stmt, params);
				} else {
					String query = CqlTranslator.toInsertCql(statement, cql,
							this.session.getConfig().queryOptions,
							false, this.session.getConfig().bindParameters);
					this.session.execute(query, plainRow);
				}
				// The insert count is always reported as 1, without asking the server.
				int updateCount = 1;
				String lastId = null;
				ColumnSet targetColumns = null;

				InsertStatement insert = null;
				if (statement != null) {
					insert = (InsertStatement) statement;
				}

				// For the target table, the insert's values for every generated column are
				// scanned, and the last non-null literal found becomes the returned id in string
				// form; for example, a generated column given the value 42 yields lastId "42". If
				// no such literal exists, lastId stays null.
				if (insert != null) {
					TableName target = insert.getTable();
					if (target != null) {

						ColumnInfo[] columns = this.source.getColumns(target.getCatalog(),
								target.getSchema(), target.getTable());
						targetColumns = new ColumnSet(columns);
						if (targetColumns != null) {
							ArrayList generated = new ArrayList<>();
							for (int c = 0; c < targetColumns.size(); c++) {
								if (targetColumns.isGenerated(c)) {
									generated.add(targetColumns.get(c));
								}
							}

							for (Iterator it = generated.iterator(); it
									.hasNext();) {
								ColumnInfo column = (ColumnInfo) it.next();
								ValueExpression[] values = insert.findValues(column.getName(), null);
								for (ValueExpression expression : values) {
									Literal value = expression.getLiteral();
									if (value != null) {
										lastId = value.asString("");
									}
								}
							}
						}
					}
				}

				return new UpdateResult(updateCount, targetColumns, lastId, this.dataMode);

			} else if (Action.CREATE == action || Action.DROP == action) {

				// Schema changes are run and finished before returning, and they report 0 rows.
				String query = CqlTranslator.toCql(statement, cql,
						this.session.getConfig().queryOptions, false);
				this.session.execute(query, null).finish();
				return new UpdateResult(0);

			} else {
				// All remaining actions get their count from UpdateCounter before the statement
				// runs; raw text requests report 1.
				int updateCount = 1;
				if (statement != null) {
					updateCount = UpdateCounter.count(
							this.session, statement, this.session.getConfig().queryOptions,
							this.session.getConfig().analyzeFilters);
				}

				String query = CqlTranslator.toCql(statement, cql,
						this.session.getConfig().queryOptions, false);
				this.session.execute(query, null);

				return new UpdateResult(updateCount);
			}
		} catch (Exception e) {
			// Every failure, including a translation error, is rethrown as a Query error that
			// names the key and the request text.
			throw ErrorFactory.create(
					"Query",
					"The connection '{0}' query failed to execute query '{1}': {2}.",
					new Object[] { this.connectionKey, cql, Utils.getMessage(e) });
		}
	}

	/**
	 * Without a session, the pool is connected first. Either way the connection moves to the
	 * pool's next node, and it throws if no node is left.
	 */
	@Override
	public void failover() throws Exception {
		if (this.session == null) {
			SessionHelper.connect(this.source, this.nodePool);
		}

		ClusterNode node = this.nodePool.next();
		if (node != null) {
			this.session = node.session;
			initSession();
		} else {
			throw ErrorFactory.create("DataContext", "No Cluster node is available.",
					new Object[0]);
		}
	}

	/**
	 * Does nothing when a session already exists. Otherwise it fills the shared pool through
	 * SessionHelper, takes the next node's session and initialises the session helpers. A
	 * ProcessingException raised on this path is rethrown as a connection failure.
	 */
	@Override
	public void connect() throws Exception {
		if (this.session == null) {
			try {
				SessionHelper.connect(this.source, this.nodePool);
				// Get a connection which represents a session.
				ClusterNode node = this.nodePool.next();
				if (node != null) {
					this.session = node.session;
				} else {
					throw ErrorFactory.create("DataContext", "No Cluster node is available.",
							new Object[0]);
				}
				initSession();
			} catch (ProcessingException e) {
				throw ErrorFactory.create("DataContext", "The connection failed: {0}.",
						new Object[] { Utils.getMessage(e) });
			}
		}
	}

	/**
	 * Closes the session of every node in the pool shared under this key, then drops the pool from
	 * the shared map, so the next open with this key creates a new one.
	 */
	@Override
	public void disconnect() throws Exception {
		for (int i = 0; i < this.nodePool.nodes.size(); i++) {
			this.nodePool.nodes.get(i).session.close();
		}
		this.session = null;
		this.executor = null;
		if (this.statementCache != null) {
			this.statementCache.clear();
		}

		if (sharedNodes.containsKey(this.connectionKey)) {
			this.nodePool.nodes.clear();
			sharedNodes.remove(this.connectionKey);
		}
	}

	@Override
	public BatchSupport getDelegate() throws Exception {
		return null;
	}

	private boolean isClustered() {
		return this.clustered;
	}

	@Override
	public void execute(Request request) throws Exception {
		this.execute(request, null);
	}

	/**
	 * Requests are only queued on the batch runner and nothing runs until flush. Without a runner,
	 * that is before initSession or after disconnect, requests are dropped.
	 */
	@Override
	public void execute(Request request, ParameterList references) throws Exception {
		if (this.executor != null) {
			this.executor.addBatch(request, references);
		}
	}

	@Override
	public void flush() throws Exception {
		if (this.executor != null) {
			this.executor.flush();
		}
	}

	/**
	 * Results come from the batch runner; without one, this and the methods below return empty
	 * counts, 0 or null.
	 */
	@Override
	public int[] getBatchCounts() throws Exception {
		if (this.executor != null) {
			return this.executor.getBatchCounts();
		}
		return new int[0];
	}

	@Override
	public int getUpdateCount(int index) {
		if (this.executor != null) {
			return this.executor.getUpdateCount(index);
		}
		return 0;
	}

	@Override
	public Exception getBatchError(int index) {
		if (this.executor != null) {
			return this.executor.getBatchError(index);
		}
		return null;
	}

	@Override
	public int getBatchSize() {
		if (this.executor != null) {
			return this.executor.getBatchSize();
		}
		return 0;
	}

	/**
	 * The check runs only when the pool has more than one node; with a single node no ping is
	 * made. A failed schema listing closes the session, removes its node from the pool by host and
	 * port, and switches to the next node, which is not pinged in turn. If no node is left, it
	 * throws.
	 */
	private void ensureNodeAvailable() throws Exception {
		if (this.nodePool.nodes.size() > 1 && this.session != null) {
			try {
				// Ping the node
				SchemaLister lister = new SchemaLister(this.session,
						this.source.getCatalog());
				lister.listSchemas();

			} catch (Exception e) {
				this.session.close();

				this.nodePool.remove(ClusterNode.keyOf(this.session
						.getConfig().host, this.session.getConfig().port));
				ClusterNode node = this.nodePool.next();
				if (node != null) {
					this.session = node.session;
					initSession();
				} else {
					throw ErrorFactory.create("executeQuery",
							"No Cluster node is available.", new Object[0]);
				}
			}
		}
	}

	/**
	 * Rebuilds everything derived from the source and the current session: capabilities, a
	 * converter built from their type options, a batch runner bound to this session, and an empty
	 * statement cache. The session must be set before this is called.
	 */
	private void initSession() throws Exception {
		this.capabilities = SessionHelper.getCapabilities(this.source);
		this.converter = new ValueConverter(this.capabilities.getTypeOptions());
		this.executor = new BatchRunner(this.session, this.source);
		this.statementCache = new Hashtable<String, PreparedQuery>();
	}

	/**
	 * What the REPLICATE command asks of a provider connection: a Cassandra connection shares its
	 * node pool, so it is never dedicated.
	 */
	public ProviderInfo getInfo() {
		return new ProviderInfo();
	}

	/**
	 * Opens on the data source bound by open(DataSource), then connects.
	 */
	public void open() throws Exception {
		open(this.source);
		connect();
	}

	public void close() throws Exception {
		disconnect();
	}

	/**
	 * Runs the command with its @name parameters bound as values (times as instants), and reads
	 * the rows into memory, timestamps as DateTimeValue, blobs as byte[] and addresses as their
	 * text; null for a statement without rows.
	 */
	@Override
	public ResultRows executeRows(Command command, ParameterList params, int maxRows) throws Exception {
		QueryResult result = executeStatement(new Command(command.getRequest(), 1), params, maxRows);
		if (result.getUpdateCount() != -1) {
			return null;
		}
		ColumnInfo[] columns = result.getColumns();
		InMemoryResultSet rows = new InMemoryResultSet(columns);
		while (result.next()) {
			Vector<Object> row = new Vector<Object>();
			for (int i = 0; i < columns.length; i++) {
				Object value = result.getValue(i);
				if (value instanceof java.nio.ByteBuffer) {
					java.nio.ByteBuffer bytes = ((java.nio.ByteBuffer) value).duplicate();
					value = new byte[bytes.remaining()];
					bytes.get((byte[]) value);
				} else if (value instanceof java.net.InetAddress) {
					value = ((java.net.InetAddress) value).getHostAddress();
				}
				row.add(value instanceof java.time.Instant ? new DateTimeValue(((java.time.Instant) value).toEpochMilli()) : value);
			}
			rows.addRow(row);
		}
		return rows;
	}

	@Override
	public ColumnMetadata[] listColumns(String catalog, String schema, String table) throws Exception {
		return getColumns(catalog, schema, table);
	}

	/**
	 * The values of the condition's parameters, in the order their markers are written.
	 */
	private static void bind(Condition condition, ParameterList params, ParameterValues values) {
		if (condition instanceof LogicalExpression) {
			bind(((LogicalExpression) condition).left, params, values);
			bind(((LogicalExpression) condition).right, params, values);
		} else if (condition instanceof UnaryExpression) {
			bind(((UnaryExpression) condition).operand, params, values);
		} else if (condition instanceof Relation && ((Relation) condition).right instanceof ParameterReference) {
			QueryParameter p = params.get(((ParameterReference) ((Relation) condition).right).getName());
			Object value = p != null ? p.getValue() : null;
			values.add(value instanceof DateTimeValue ? java.time.Instant.ofEpochMilli(((DateTimeValue) value).getTime()) : value,
					null, -1);
		}
	}
}
