/*
 * Executes a REPLICATE statement, which copies rows from the data source into one or more cache
 * tables. initialize captures the replication settings. prepare then parses the date range, builds
 * and prepares the list of sources (tables, views or one derived query) and opens the source and
 * cache connections. run walks the sources under a per-table lock, and each SourceBase reads
 * its last sync status, optionally runs a deleted-rows window, then runs one or more date windows
 * through a shared temporary table, recording status after each. Sources read the owner's
 * settings, dates, connections and helper methods, so prepare must complete before run, and
 * release closes only the connections this command opened.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * EXECUTES the REPLICATE statements. The REPLICATE data movement statement copies
 * data from the data source to a cache table (or list of cache tables).
 *
 */
class ReplicateCommand extends BaseCommand 
{
    /**
     * Sentinel returned by getKeyColumn when no time-check column was found; callers compare it by
     * identity, which separates "searched and found none" from a null keyColumn that means "not
     * resolved yet".
     */
    private static ColumnReference NO_COLUMN = new ColumnReference(null);
    
    /**
     * The log.
     */
    private QueryLog log;
    
    /**
     * List of data sources.
     */
    private SourceBase[] sources;
    
    /**
     * The date and time after which to replicate data.
     */
    private DateTimeValue startDate;
    
    /**
     * The date and time up to and before which to replicate data.
     */
    private DateTimeValue endDate;

    /**
     * The row count affected by insertion.
     */
    private int insertedRows;

    /**
     * The row count affected by deletion.
     */
    private int deletedRows;

    /**
     * The connection to the Cache database.
     */
    private DataConnection targetConnection;

    /**
     * The connection to the source.
     */
    private DataConnection sourceConnection;
    
    /**
     * The error occurred during initialize.
     */
    private Exception initError;
    
    /**
     * The replication settings.
     */
    public ReplicationSettings settings;
    
    /**
     * If LastModifiedTime, way ahead of current time (tolerance), do not attempt replication -- Default: 0
     */
    public int cacheTolerance;    

    // methods

    /**
     * Initializes the replication settings and the command.
     * @param connection The {@link DriverConnection}.
     * @param statement The {@link SqlStatement}.
     * @param mode The command mode.
     */
    @Override
    public void initialize(DriverConnection connection, SqlStatement statement, int mode)
    {
        // Any failure while building settings is stored rather than thrown, so super.initialize
        // below still runs; prepare rethrows initError first, which makes the failure surface when
        // the command is executed.
        try
        {
            // create settings
            settings = ReplicationSettings.create(connection.getProperties(false));
            // Recording the main connection string lets prepare compare it with
            // settings.cacheConnection when choosing whether the cache target can reuse the source
            // connection.
            settings.connectionString = connection.getOptions().getConnectionString();

            // get settings
            cacheTolerance = 0;
        }
        catch (Exception e)
        {
            // save the error
            // in case it will happen during ReplicateCommand
            initError = e;
        }
        
        // Runs after the settings block whether or not it failed, so the base command is always
        // initialized with the connection, statement and mode.
        super.initialize(connection, statement, mode);
    }

    /**
     * Do nothing.
     * @throws Exception 
     */
    @Override
    protected void beforeRun() throws Exception
    {
    }

    /**
     * Builds list of sources and the connections required for replication.
     * @throws Exception 
     */
    @Override
    protected void prepare() throws Exception
    {
        // check the initialize error
        if (initError != null)
            throw initError;

        // get the log
        log = connection.getLog();
        
        // decide which tables to work against
        sources = buildSources(statement.getReplicate());
        
        // find the start date
        startDate = null;
        // When no start date is configured, startDate stays null, getStartDate then yields null
        // and buildWindow falls back to the minimum key value from getMinDate.
        if (!StringUtil.isEmpty(settings.startDate))
        {
            try
            {
                // A parse failure is rethrown as a new Exception whose message names the raw
                // setting value and keeps the original as its cause.
                startDate = DateTimeValue.parse(settings.startDate);
            }
            catch (Exception e)
            {
                // report error
                String msg = Messages.get("Failed to parse ReplicateStartDate.");
                // The message is two localized parts concatenated: a fixed headline plus the
                // formatted offending value.
                msg += Messages.format("Error parsing date value [{0}].", new Object [] { settings.startDate });

                // throw out and report error
                throw new Exception (msg, e);
            }
        } // has start date
        
        // find the end date
        if (!StringUtil.isEmpty(settings.endDate))
        {
            try
            {
                // Same handling as the start date; unlike startDate, endDate is not cleared first,
                // so it keeps any earlier value when the setting is empty and the null check below
                // fails.
                endDate = DateTimeValue.parse(settings.endDate);
            }
            catch (Exception e)
            {
                // report error
                String msg = Messages.get("Failed to parse ReplicateEndDate.");
                msg += Messages.format("Error parsing date value [{0}].", new Object [] { settings.endDate });

                // throw out and report error
                throw new Exception (msg, e);
            }
        } // has end date

        // make sure the range is closed
        if (endDate == null)
        {
            // Closing the range with now is required because getDateWithOffset compares every
            // computed window end with this.endDate; a window whose end would reach this bound
            // becomes the last, unbounded window.
            endDate = DateTimeValue.now();
        }

        // check the GMT conversion
        if (connection.getBoolean("convertdatetimetogmt", false))
        {
            // convert, if needed
            if (startDate != null) startDate = startDate.toGmt();
            // The conversion runs after endDate was defaulted, so a defaulted now() is converted
            // as well.
            if (endDate != null) endDate = endDate.toGmt();
        } // GMT conversion activated

        // no deleted row detection on a full refresh
        if (statement.getRoot().isFullRefresh())
            settings.skipDeleted = true;

        // get the source connection
        final DataConnection source = connection.getDataConnection(true);
        // A dedicated source connection is opened here and closed by release; otherwise the main
        // connection is shared and this command neither opens nor closes it.
        if (source.getInfo().dedicated)
        {
            // get the connection
            sourceConnection = source;

            // connect to database
            sourceConnection.open();
        } // source has its own connection
        else
        {
            // get the connection
            sourceConnection = connection.getDataConnection(false);
        } // share the main connection
        
        // initialize the Cache destination connection
        if
        (
            StringUtil.isEmpty(settings.cacheProvider) &&
            StringUtil.isEmpty(settings.cacheConnection)
        )
        {
            // get the connection
            targetConnection = sourceConnection;
        } // no parameters
        else if
        (
            // same provider and connection string as the main connection
            StringUtil.equalsIgnoreCase(settings.cacheProvider, settings.providerName) &&
            StringUtil.equalsIgnoreCase(settings.cacheConnection, settings.connectionString)
        )
        {
            // initialize the Cache connection using the specified provider and connection string
            if (sourceConnection.getInfo().dedicated)
            {
                // The factory receives the provider name and connection string under the keys
                // providername and connectionstring and builds a separate cache connection even
                // though the values equal the main ones.
                final Hashtable p = new Hashtable();
                p.put("providername", settings.cacheProvider);
                p.put("connectionstring", settings.cacheConnection);

                //  get the Cache Provider
                ProviderFactory cp = new ProviderFactory(log);

                // get the data provider
                targetConnection = cp.createConnection(settings.cacheProvider, p);

                // connect to database
                targetConnection.open();
            } // source has its own connection
            else
            {
                // get the connection
                targetConnection = sourceConnection;
            } // share the main connection
        } // parameters match the main connection
        else
        {
            // correct the providers
            if (StringUtil.isEmpty(settings.cacheProvider))
                settings.cacheProvider = settings.providerName;
            // Each empty cache value falls back to the main connection's value; for example, a
            // cacheProvider set with an empty cacheConnection yields a new connection using that
            // provider and the main connection string.
            if (StringUtil.isEmpty(settings.cacheConnection))
                settings.cacheConnection = settings.connectionString;

            final Hashtable p = new Hashtable();
            p.put("providername", settings.cacheProvider);
            p.put("connectionstring", settings.cacheConnection);

            //  get the Cache Provider
            ProviderFactory cp = new ProviderFactory(log);

            // get the data provider
            targetConnection = cp.createConnection(settings.cacheProvider, p);

            // connect to database
            targetConnection.open();
        } // at least one parameter is different
    } // method: Prepare
    
    /**
     * Logs the query to execute.
     * @throws Exception 
     */
    @Override
    protected void logQuery() throws Exception
    {
        // The base class logs first, then this command adds its own entry with the statement text.
        super.logQuery();
        
        // log the message
        if (log != null) log.write(
            2, 
            "", 
            TextFormat.format("Executing query: [{0}].", new Object[] { statement.getText() }));
    }

    /**
     * Construct replication command and execute it 
     * for each table from data sources.
     * @throws Exception 
     */
    @Override
    protected ResultCursor run() throws Exception
    {
        // create table for result
        String tempTable = null;

        // set counter to zero
        insertedRows = 0;
        // Both totals are reset on each call, so logResult reports only this run; each SourceBase
        // resets its own counts too.
        deletedRows = 0;
        
        // The temporary table is named from this command and the current time, created once and
        // shared by every source; the finally block drops it whether replication succeeded or
        // failed.
        try
        {
            // get the temporary table name
            tempTable = TempTables.newName(this, DateTimeValue.now());
        
            // get the temporary table storage
            TempTables.create(tempTable, true);
            
            // execute the replicate command for each source
            for (SourceBase source : sources)
            {
                // Starts null so unlockTable in the finally block can tell that lockTable threw
                // before returning a lock.
                TableLock lock = null;
                
                // Only TableLockedException is absorbed: that source is skipped with a log entry
                // and the loop goes on. Any other exception reaches the outer catch, is logged and
                // rethrown, and the remaining sources are not processed.
                try
                {
                    // lock source cache table
                    lock = lockTable(source.getAlias());
    
                    // add source cache table to insert in
                    source.replicate(tempTable);
                }
                catch (TableLockedException e) 
                {
                    // A locked table still adds its counts below; they are the zeros set by
                    // SourceBase.prepare because replicate never ran for it.
                    if (log != null) log.write(
                        1, 
                        "", 
                        TextFormat.format("The [{0}] cache table is locked.", new Object[] { source.getAlias().getName() }));
                }
                finally
                {
                    // Runs on every path, including failure inside source.replicate, so the table
                    // lock never outlives the source's attempt.
                    unlockTable(lock);
                }

                // add statistic
                insertedRows += source.getInsertedCount();
                // Totals accumulate across sources; only insertedRows becomes the result page,
                // while deletedRows is used only in the log message of logResult.
                deletedRows += source.getDeletedCount();
            } // add each source as load into cache
            
            // return affected rows
            return new CursorPage(insertedRows); 
        }
        catch (Exception e)
        {
            // log about unsuccessful result
            if (log != null) log.write(
                0, 
                "", 
                "Replication Failed. Error: " + ErrorFormatter.format(e));
            
            // throw out the error
            throw e;
        }
        finally
        {
            // drop temporary table
            TempTables.drop(tempTable);
        }
    } // method: Run    

    /**
     * Logs the result of the replication.
     * @throws Exception 
     */
    @Override
    protected ResultCursor logResult(ResultCursor obj) throws Exception
    {
        // log result
        if (log != null)
        {
            // The elapsed milliseconds use the inherited startTime field, so the figure covers the
            // whole command, prepare included, not just the run step.
            final String msg = TextFormat.format(
                "Executed query: [{0}].  Success: {1} rows deleted {2}  rows inserted/updated ({3} ms).", 
                new Object[] { statement.getText(), deletedRows, insertedRows, System.currentTimeMillis() - startTime });
            
            // log
            log.write(1, "", msg);
        } // need to log result
        
        // return Result object
        return obj;
    }

    /**
     * Closes the connections opened by this command.
     * @throws Exception 
     */
    @Override
    public void release() throws Exception
    {
        // destroy the destination connection
        if (targetConnection != null && sourceConnection != targetConnection)
        {
            // The target is closed only when it is a separate object from the source, and errors
            // while closing it are ignored so the source can still be released.
            try
            {
                // disconnect
                targetConnection.close();
            }
            catch (Exception ex)
            {
            }

            // remove the reference
            targetConnection = null;
        } // target connection is a separate entity
        
        // close source connection (none when prepare failed before opening it)
        if (sourceConnection != null && sourceConnection.getInfo().dedicated)
        {
            // disconnect connection
            sourceConnection.close();

            // remove the reference
            sourceConnection = null;
        } // has source connection
        
        // release me
        super.release();
    }

    /**
     * Adds an event handler to Impacter events.
     * @param value
     * @throws Exception 
     */
    public void addListener(ImpactListener value) throws Exception
    {
        // get the Impacter object to work with
        Impacter imp = connection.getImpacter();
        
        // has Impacter object available
        if (imp != null)
        {
            // register the listener
            imp.addListener(value);
        }
    }

    /**
     * Removes an event handler to Impacter events.
     * @param value
     * @throws Exception 
     */
    public void removeListener(ImpactListener value) throws Exception
    {
        // get the Impacter object to work with
        Impacter imp = connection.getImpacter();
        
        // has Impacter object available
        if (imp != null)
        {
            // remove listener
            imp.removeListener(value);
        }
    }

    /**
     * Gather some reference to common time check columns to use
     * to determine whether a table (or source) has changed since the last replication.
     * @param tableName The {@link TableName} of table.
     * @return An array of potential time check columns.
     */
    protected String[] getTimeCheckColumns(final TableName tableName)
    {
        // get raw value of time check columns
        String rawColumns = StringUtil.ifNull(connection.getProperty("ReplicateTimeCheckColumns"), "");
        
        // get default time check columns
        String defaultColumns = StringUtil.join(
            ";", ProviderConfig.current.getStrings(ProviderSetting.ReplicationTimeCheckColumns, new String [] { "" }));

        // collect the columns
        final List<String> columns = new ArrayList<String>();
        
        // Both lists are parsed before either is added, so if either parse throws, columns stays
        // empty and the failure becomes only a logged warning.
        try
        {
            // get time check columns for the table from settings
            List<String> toAdd = splitList(rawColumns, tableName.getName(), ',');
            
            // get time check columns for all table from settings
            List<String> alwaysAdd = splitList(defaultColumns, tableName.getName(), ';');
            
            // put all possible columns together
            columns.addAll(toAdd);
            // Connection-specific columns come before provider defaults, and TableSource picks the
            // first candidate that exists, so a ReplicateTimeCheckColumns entry wins over the
            // configured defaults.
            columns.addAll(alwaysAdd);
        }
        catch (Exception e)
        {
            // log this warning
            if (log != null) log.write(
                2, 
                "", 
                TextFormat.format("Warning: {0}", new Object[] { StringUtil.getMessage(e) }));
        }

        // Returns an empty array when nothing is configured or parsing failed; getKeyColumn then
        // finds no candidate and yields NO_COLUMN.
        return columns.toArray(new String [ columns.size() ]);
    } // method: GetTimeCheckColumns

    /**
     * Executes the command with the given parameters.
     * @param command The {@link CacheCommand}.
     * @param params The {@link ParameterList}.
     * @return The {@link ResultCursor}.
     * @throws Exception 
     */
    protected ResultCursor executeQuery(CacheCommand command, ParameterList params) throws Exception
    {
        // The single point where both replicateCached and executeAndRecord run a CacheCommand with
        // a window's parameters.
        return command.execute(params);
    } // method: ExecuteQuery

    /**
     * Writes the result to the LastModifiedTime table.
     * @param tableName The {@link TableName} of the table.
     * @param window The {@link ReplicationWindow}.
     * @param count The affected rows count.
     * @param modTime The last modification time.
     * @throws Exception 
     */
    private void recordResult(final TableName tableName, final ReplicationWindow window, final int count, final DateTimeValue modTime) throws Exception
    {
        // create the update object
        final SyncStatusStore status = new SyncStatusStore(targetConnection);
        
        // check for result error
        if (StringUtil.isEmpty(window.error))
        {
            // found modified column
            if (window.lastDate != null)
            {
                // Window last date value
                status.lastModTime = window.lastDate;
            } // window column value

            // just check whether we correctly set up end value
            if (status.lastModTime == null && window.endDate != null)
                status.lastModTime = window.endDate;

            // check for having at least one column
            // and at least one affected row
            if
            (
                status.lastModTime == null &&
                getTimeCheckColumns(tableName).length > 0 &&
                window.rowCount > 0
            )
                 status.lastModTime = modTime;

            // fill in status
            status.status = "S";
            // The count here is the caller's cumulative insertedCount across windows, not just the
            // last window's rows. The stored lastModTime falls back from the query's maximum time,
            // to the window end, to the run time (only when time-check columns exist and rows were
            // affected). For example, a bounded window that returns no rows has lastDate null, so
            // its endDate is stored and the next run starts from that boundary.
            status.info = "Records affected: " + count;
        } // completed successfully
        else
        {
            // fill in status
            status.status = "E";
            // On error only the status and message are set, so lastModTime stays null in the saved
            // record.
            status.info = window.error;
        } // executed with error

        // init query parameters
        status.tableName = tableName.getName();
        status.affectedRows = count;
        // lastRunTime is what SourceBase.replicate later passes to needsReplicate to apply the
        // cache tolerance.
        status.lastRunTime = modTime;

        // save status
        status.save();
    } // method: RecordResult

    /**
     * Loads the last replication status of the table.
     * @param t The {@link TableName}.
     * @return The {@link SyncStatusStore}.
     * @throws Exception 
     */
    private SyncStatusStore loadModified(final TableName t) throws Exception
    {
        // create the result
        final SyncStatusStore status = new SyncStatusStore(targetConnection);
        
        // fill in name
        status.tableName = t.getName();
        
        // load the info
        status.load();
        
        // return info
        return status;
    }

    /**
     * Builds a list of tables for the specified REPLICATE expression.
     * @param clause The {@link ReplicateClause}.
     * @return The {@link SourceBase} array.
     * @throws Exception 
     */
    private SourceBase [] buildSources(ReplicateClause clause) throws Exception
    {
        //  create list of source
        final List<SourceBase> list = new ArrayList<SourceBase>();
        
        // get all tables
        if (clause.isAllTables())
        {
            // get all tables
            final TableInfo [] tables = connection.getTables(null, null, null);

            // convert definition to typed names
            if (tables != null)
            {
                // Every table and every view returned for a null catalog, schema and name pattern
                // becomes a TableSource; views found this way are not wrapped in ViewSource.
                for (TableInfo t : tables)
                {
                    // build typed name
                    final TableName tableName = new TableName(t.getCatalog(), t.getSchema(), t.getName());
                    
                    // add to collection
                    list.add(new TableSource(this, tableName));
                } // add each table from data source
            } // found few tables
            
            // get all views
            final TableInfo [] views = connection.getViews(null, null, null);

            // convert definition to typed names
            if (views != null)
            {
                // Views use the same TableSource handling, so their columns come from column
                // metadata rather than a parsed query.
                for (TableInfo t : views)
                {
                    // build typed name
                    final TableName tableName = new TableName(t.getCatalog(), t.getSchema(), t.getName());
                    
                    // add to collection
                    list.add(new TableSource(this, tableName));
                } // add each tables
            } // found few views
        } // get all source tables
        else if (clause.getTables().size() > 0)
        {
            // add each table
            for (TableName tableName : clause.getTables())
                list.add(new TableSource(this, tableName));
        } // get few tables
        else
        {
            // init table list
            if (clause.getQuery() != null)
            {
                // add view as a source
                list.add(new ViewSource(this, clause.getAlias(), 
                    clause.getQuery()));
            } // is derived table
            else if (clause.getQuery() == null)
            {
                // add table itself
                list.add(new TableSource(this, clause.getTable()));
            } // is base table
        } // get single table or view

        // initialize each source
        for (SourceBase source : list)
        {
            // Sources are prepared before the exclusions below, so metadata is read even for
            // tables later removed; TableSource.removeColumn also needs the column list that
            // prepare builds.
            source.prepare();
        } // each source
        
        // get list of tables to skip
        final String [] skipTables = ProviderConfig.current.getList(ProviderSetting.ReplicationSkipTables);
        
        // remove excluded tables
        if (skipTables != null && skipTables.length > 0)
        {
            // Each configured entry is split into three identifier parts, used as catalog, schema
            // and name; findSource treats a null catalog or schema as a wildcard.
            for (String skipTableName : skipTables)
            {
                // get the single identifier
                String [] parts = Identifiers.split(new Identifier(skipTableName));
                
                // build type name
                final TableName tableToSkip = new TableName(parts[0], parts[1], parts[2]);
                
                // remove excluded table
                excludeTable(list, tableToSkip);
            } // exclude each table
        } // found list of tables to skip

        // remove excluded tables
        if (clause.getExcludedTables().size() > 0)
        {
            // Tables excluded in the statement itself; excludeTable logs a warning rather than
            // failing when a name matches no source.
            for (TableName table : clause.getExcludedTables())
            {
                // findSource returns only the first match, so one exclusion removes one source
                // even if several schemas hold a table of that name.
                excludeTable(list, table);
            } // exclude each table
        } // has list of tables to skip
        
        // remove excluded columns
        if (clause.getExcludedColumns().size() > 0)
        {
            // Each excluded column must carry a table qualifier, or the whole statement fails; a
            // qualified column whose table matches no source is ignored without any message.
            for (ColumnExpression col : clause.getExcludedColumns())
            {
                // get table
                final TableName table = col.getTable(); 
                // A table with an empty name is rejected the same way as a missing table.
                if
                (
                    table == null ||
                    StringUtil.isEmpty(table.getName())
                )
                {
                    // throw out the error
                    throw new StatementException("ReplicateStatement", 
                        StringUtil.format("The '{0}' column name in include expression MUST contains tableName. Such as Table1.Column1", 
                        new String [] { col.getName() }));
                } // no table definition

                // find the source
                final SourceBase source = findSource(list, table);
                
                // found in the list
                if (source != null)
                {
                    // exclude the column
                    source.removeColumn(col.getName());
                } // found source
            } // exclude each column
        } // has list of columns to skip
    
        // return list of table descriptions
        return list.toArray(new SourceBase [ list.size() ]);
    }
    
    /**
     * Gets the definition of the requested table from the schema collection in Source.
     * @param t The {@link TableName}.
     * @return The {@link TableMetadata}.
     * @throws Exception 
     */
    private TableMetadata getTableMetadata(TableName t) throws Exception
    {
        // get the collection of descriptions
        return new TableMetadata(connection.getColumns(t.getCatalog(), t.getSchema(), t.getName()));
    }
    
    /**
     * Gets all column definitions from the schema collection in Source.
     * @param source The {@link SelectQuery}.
     * @return The {@link Hashtable}.
     * @throws Exception 
     */
    private Hashtable<String, TableMetadata> getColumns(SelectQuery source) throws Exception
    {
        // get the collection of descriptions
        return connection.getColumnMap(source);
    }

    /**
     * Retrieves the schema information for a specific table from the table collection in Source.
     * @param tableName The {@link TableName} of table.
     * @return The {@link TableInfo}.
     * @throws Exception 
     */
    private TableInfo findTable(TableName tableName) throws Exception
    {
        // get the table collection
        TableInfo[] tables = connection.getTables(tableName.getCatalog(), tableName.getSchema(), tableName.getName());

        // try table first
        if (tables != null && tables.length > 0) return tables [ 0 ];

        // try to find the view
        tables = connection.getViews(tableName.getCatalog(), tableName.getSchema(), tableName.getName());

        // Tables are searched before views and the first match wins; when neither lookup returns
        // anything, an error naming the full table name is thrown.
        if (tables != null && tables.length > 0) return tables [ 0 ];

        // throw the error
        throw Messages.error("ListTables", "A table could not be found that matches {0}.", new Object [] { tableName.getFullName() });
    }
    
    /**
     * Try to find the table or view in the list of sources
     * and remove it from this list.
     * @param list The {@link List}.
     * @param table  The {@link TableName}.
     * @throws Exception 
     */
    private void excludeTable(List<SourceBase> list, TableName table) throws Exception
    {
        // get the source
        SourceBase source = findSource(list, table);
        
        // found in the list
        if (source != null)
        {
            // remove source table from the list
            list.remove(source);
            
            // log info that table to skip found
            if (log != null) log.write(4, "", "Exclude the table '" + table.quote('[', ']') + "'");
        }
        else
        {
            // log the skipped table
            if (log != null) log.write(2, "Warning", 
                "Unable to exclude the table '" + table.quote('[', ']') + 
                "'. No such table included in the current Replication.");
        } // not found in the list
    } // method: ExcludeTable

    /**
     * Retrieves the minimal value of the key column from the source.
     *
     * @param source The {@link SourceBase}.
     * @return The {@link DateTimeValue}.
     * 
     */
    private DateTimeValue getMinDate(SourceBase source)
    {
        // check the column from metadata
        ColumnExpression column = source.getKeyColumn(); 

        // check column name
        if (column == NO_COLUMN)
            return null;

        // get the function to find the min value
        String function = ProviderConfig.current.getString(ProviderSetting.ReplicationMinFunction, null);

        // check function
        if (StringUtil.isEmpty(function))
            return null;

        // build the min query
        final StringBuilder sb = new StringBuilder();
        
        // build query:
        // SELECT min(COLUMN_NAME) AS [Min] FROM TABLE_NAME
        sb.append("SELECT ").append(function).append("([").append(column.getName()).append("]) AS [Min] FROM ");
        // The FROM target is the source select's own table, quoted with brackets, and the
        // configured function wraps the bracketed key column; the result is read back as a
        // timestamp.
        sb.append(source.getSource().getTable().quote('[', ']'));

        // define the min column
        DateTimeValue minValue = null;

        // initialize the result holder
        ResultCursor result = null;
        // Both holders start null so the finally block closes only what was actually created.
        QueryCommand command = null;

        // Every failure is logged and swallowed, returning null; buildWindow then has no start
        // date and the window carries no lower date bound.
        try
        {
            // build the parameters
            command = new QueryCommand();
            
            // initialize the query
            command.initialize(this.connection, SqlStatement.parse(sb.toString()), 1);

            // execute and get the value
            result = executeCacheQuery(command);

            // get the result
            if (result.next())
                minValue = (DateTimeValue)result.getValue(0, java.sql.Types.TIMESTAMP);
        }
        catch (Exception e)
        {
            // trace the error
            if (log != null) log.write(
                    2, "", 
                    StringUtil.getMessage(e));
        }
        finally
        {
            // release objects
            if (result != null) try { result.close(); } catch (Exception e) {}
            // Cursor and command are released independently, each ignoring its own close error.
            if (command != null) try { command.release(); } catch (Exception e) {}
        }

        // return result
        return minValue;
    } // method: GetMinDate

    /**
     * Find out whether the <b>REPLICATE</b> statement execution is required.
     * @param mTime {@link DateTimeValue}.
     * @return The boolean.
     * 
     */
    private boolean needsReplicate(DateTimeValue mTime)
    {
        // replication is forced
        if (settings.forceReplicate || settings.ignoreTolerance)
            return true;

        // check
        if(mTime == null)
            return true;

        // make sure we have some tolerance
        try
        {
            // Now - LastModifiedTime
            if (DateTimeValue.now().difference(mTime, 3) >= cacheTolerance)
                return true;
        }
        catch (Exception e)
        {
            // If the time difference cannot be computed, the code replicates rather than skip.
            return true;
        }
        
        // Reached only when the difference is below cacheTolerance; with the value 0 set in
        // initialize, that means a negative difference.
        return false;
    } // method NeedsReplicate

    /**
     * Return min date to replicate data from {@link SourceBase}.
     * @param source The {@link SourceBase} to work with.
     * @return The {@link DateTimeValue}.
     * @throws Exception 
     */
    private DateTimeValue getStartDate(SourceBase source) throws Exception
    {
        // check the column from metadata
        if (source.getKeyColumn() == NO_COLUMN)
            return null;

        // return default date 
        return startDate;
    } // method: GetStartDate

    /**
     * Return bounded date to replicate data from start date.
     * @param startDate The {@link DateTimeValue}.
     * @param offset The offset to increase.
     * @return The {@link DateTimeValue}.
     */
    private DateTimeValue getDateWithOffset(DateTimeValue startDate, int offset)
    {
        // check the value to bound data
        if (offset <= 0 || startDate == null)
            return null;

        // build the end date
        final DateTimeValue endDate = new DateTimeValue(startDate.getTime());
        // A copy is offset so the caller's startDate is not changed. The result is returned only
        // when it is still before this.endDate; for example, if start plus offset equals or passes
        // the closed end, null is returned and the window is unbounded.
        endDate.add(offset);

        // make sure end date is not bigger then end date
        if (endDate.compareTo(this.endDate) < 0)
            return endDate;
        
        // return end date
        return null;
    } // method: GetDateWithOffset

    /**
     * Encapsulate internal query execution.
     * @param query The {@link BaseCommand}.
     * @return The {@link ResultCursor}.
     * @throws Exception 
     */
    private ResultCursor executeCacheQuery(BaseCommand query) throws Exception
    {
        // Logs the statement text before execution and the elapsed milliseconds after; any failure
        // is logged with its message and rethrown unchanged.
        try
        {
            // Only StreamingCommand instances get a streaming mode; other commands execute with
            // their defaults and an empty parameter list.
            if (log != null) log.write(
                1, "", TextFormat.format(
                    "Executing cache query: [{0}]", 
                    new Object[] { query.getStatement().getText() }));

            // execute and get count
            long start = System.currentTimeMillis();
            
            // set the streaming mode
            if (query instanceof StreamingCommand)
                ((StreamingCommand)query).setStreamingMode(1);
            
            // get the result
            ResultCursor result = query.execute(new ParameterList());

            // log the result
            if (log != null) log.write(
                1, "", TextFormat.format(
                    "Success: ({0} ms).", System.currentTimeMillis() - start));

            // return result
            return result;
        }
        catch (Exception e)
        {
            // log cache error
            if (log != null) log.write(
                1, 
                "", 
                TextFormat.format("Error: {0}", new Object[] { StringUtil.getMessage(e) }));
            
            // re-throw it
            throw e;
        }
    } // method: ExecuteCacheQuery

    /**
     * Replicate one cached {@link ReplicationWindow}.
     * @param tempTable The temporary table name.
     * @param window The {@link ReplicationWindow}.
     * @return The affected rows count.
     * @throws Exception 
     */
    private int replicateCached(
            final String tempTable,
            final ReplicationWindow window) throws Exception
    {
        // initialize the result holder
        CacheCommand command = createCommand();
        
        // initialize the command
        command.initialize(this.connection, window.command, 1);
        
        // Used for the deleted-rows window: the GUID update option is turned off and results go
        // through the shared temporary table.
        command.options.updateGuid = false;
        // The same temporary table name that SourceBase.replicate gives its insert windows.
        command.options.tempTable = tempTable;
        
        // parse query text
        ResultCursor result = null;
        
        // The outer try only guarantees cleanup; error handling is in the inner block.
        try
        {
            // With continueOnError set, a failure is logged and swallowed, and the method returns
            // rowCount as left by the window constructor, 0, so deletedCount becomes 0.
            try
            {
                // execute the command
                result = executeQuery(command, window.toParams());

                // initialize result
                final ReplicateResult res = new ReplicateResult(result);
                
                // read result
                res.readResult();

                // remember affected rows
                window.rowCount = res.affectedRows;
                // The returned value is rowCount; the error text stays on the window object, and
                // SourceBase.replicate reads only the count.
                window.error = res.errorMessage;
            }
            catch (Exception e)
            {
                if (log != null) log.write(
                    1, "", 
                    StringUtil.getMessage(e));

                // re-throw again
                if (!settings.continueOnError)
                    throw e;
            }
        }
        finally
        {
            // This command is used once, so both the cursor and the command are released here,
            // each ignoring its own error.
            if (result != null) try { result.close(); } catch (Exception ex) {}
            try { command.release(); } catch (Exception ex) {}
        }

        // return affected rows
        return window.rowCount;
    } // method: ReplicateCached

    /**
     * Executes and gets last <b>REPLICATE</b> statement status.
     * @param command The {@link CacheCommand}.
     * @param window The {@link ReplicationWindow} to execute.
     * @return The {@link Integer}.
     * @throws Exception 
     */
    private int executeAndRecord(CacheCommand command, ReplicationWindow window) throws Exception
    {
        // parse query text
        ResultCursor result = null;
        
        // Unlike replicateCached, any failure is always rethrown and the command is not released,
        // because SourceBase.replicate reuses it for every window and releases it itself.
        try
        {
            // execute the command
            result = executeQuery(command, window.toParams());
            
            // initialize result
            final ReplicateResult res = new ReplicateResult(result);
            
            // read result
            res.readResult();

            // remember affected rows
            window.lastDate = res.maxDate;
            // lastDate is the query's LAST_RECORD_MAX_TIME, which recordResult prefers over the
            // window end when storing lastModTime.
            window.rowCount = res.affectedRows;
            // A non-empty error makes SourceBase.replicate throw after this returns, even though
            // execution itself succeeded.
            window.error = res.errorMessage;
        }
        catch (Exception e)
        {
            if (log != null) log.write(
                1, "", 
                StringUtil.getMessage(e));

            // re-throw again
            throw e;
        }
        finally
        {
            // release command
            if (result != null)
                try { result.close(); } catch (Exception e) {}
        }

        // return count
        return window.rowCount;
    }

    /**
     * Lock source {@link TableName} during run {@link ReplicateCommand}.
     * @param tableName The {@link TableName}.
     * @return The {@link TableLock}.
     * @throws Exception 
     */
    private TableLock lockTable(TableName tableName) throws Exception
    {
        // lock table
        TableLock lock = LockManager.acquire(tableName.getFullName(), 
            LockLevel.THREAD_LEVEL);

        // set the wait time, 20 minutes by default
        lock.setTimeout(StringUtil.toInt(
            connection.getProperty("ReplicateWaitTime"), 1200000));

        // done
        return lock;
    } // method: LockTable

    /**
     * Unlock source {@link TableName} at the end of {@link ReplicateCommand}.
     * @param lock The {@link TableLock}.
     * @throws Exception 
     */
    private void unlockTable(TableLock lock) throws Exception
    {
        // unlock
        if (lock != null)
            lock.release();
    } // method: UnlockTable

    /**
     * Init new command object with proper connection object if possible.
     * @return The {@link CacheCommand}.
     * @throws Exception 
     */
    private CacheCommand createCommand() throws Exception
    {
        // create the command
        CacheCommand command = new CacheCommand();
        
        // use connection if possible
        if (sourceConnection != null)
            command.setConnection(sourceConnection);
        
        // return result
        return command;
    } // method: CreateCommand

    /**
     * Splits the list of columns, keeping the common ones and those for the current table.
     */
    private static List<String> splitList(
        String command, String currentTable, char defaultSeparator) throws Exception
    {
        // initialize the result list
        List<String> list = new ArrayList<String>();

        // create the tokenizer
        ListTokenizer tokenizer = new ListTokenizer(command);

        // signal to include " and '
        tokenizer.setQuoted(true);

        // set default
        tokenizer.setSeparator(defaultSeparator);
        
        // get first item
        for (ListToken item = tokenizer.next(); item != null; item = tokenizer.next())
        {
            // has common column
            if (item.value == null)
            {
                // add the column
                list.add(item.key);
            } // has common column
            else if (StringUtil.equalsIgnoreCase(currentTable, item.key))
            {
                // has list?
                if (item.value.indexOf(",") != -1)
                {
                    // make sure we have one list
                    String [] columns = StringUtil.split(item.value, true, ",");
                    
                    // check we have few columns
                    if (columns != null)
                    {
                        // Reached when an entry for the current table holds several
                        // comma-separated columns; they are added in order. Entries without a
                        // value apply to every table, and entries for other tables are skipped.
                        for (int i = 0; i < columns.length; i ++)
                        {
                            // add column
                            list.add(columns[i]);
                        }
                    } // has few columns
                } 
                else
                    list.add(item.value);
            } // has table specific column
        } // get each token

        // return result
        return list;
    } // method: SplitList

    /**
     * Get source with proper {@link TableName}.
     * @param list The {@link List} of sources.
     * @param includeTable The table to find.
     * @return The {@link SourceBase}, or null if not found.
     * @throws Exception 
     */
    private static SourceBase findSource(List<SourceBase> list, TableName includeTable) throws Exception
    {
        // find table
        for (SourceBase source : list)
        {
            // check next
            final TableName tableName = source.tableName;

            // check catalog
            if
            (
                includeTable.getCatalog() != null &&
                !StringUtil.equalsIgnoreCase(includeTable.getCatalog(), tableName.getCatalog())
            )
            {
                // A catalog given on the wanted name must match case-insensitively; a null catalog
                // matches any source.
                continue;
            }

            // check schema
            if 
            (
                includeTable.getSchema() != null &&
                !StringUtil.equalsIgnoreCase(includeTable.getSchema(), tableName.getSchema())
            )
            {
                // Schema is handled the same way, so a bare name such as Orders matches the first
                // source named Orders in any schema.
                continue;
            }

            // check name
            if
            (
                StringUtil.equalsIgnoreCase(includeTable.getName(), tableName.getName())
            )
            {
                // found existing source
                return source;
            }
        } // each table

        // source was not found in the list
        return null;
    }

    /**
     * Class contains lastModDate and RowCount
     *
     */
    class ReplicateResult
    {
        /**
         * Defaults stay null, 0 and null when the result has no row, lacks a column or holds null.
         */
        public DateTimeValue maxDate;
        public int affectedRows;
        public String errorMessage;
        
        private ResultCursor result;

        /**
         * Only stores the cursor; closing it remains with the caller, which closes it in a finally
         * block.
         */
        public ReplicateResult(ResultCursor result)
        {
            this.result = result;
        }

        /**
         * Reads the first row only and finds each column by name, so column order in the result
         * does not matter and extra rows are ignored.
         */
        public void readResult() throws Exception
        {
            // fill in the result, if any
            if (result.next())
            {
                // initialize table information object
                final TableMetadata info = new TableMetadata(result.getColumns());

                // declare the column ordinal to work with
                int ordinal = info.indexOf("LAST_RECORD_MAX_TIME", null);
                
                if (ordinal > -1)
                {
                    // retrieve values as an objects collection
                    final Object value = result.getValue(ordinal, java.sql.Types.TIMESTAMP);

                    // fill in value, if any
                    if (value != null)
                        maxDate = (DateTimeValue)value;
                } // found the column
                
                ordinal = info.indexOf("AFFECTED_ROWS", null);
                
                // The value is unboxed from Integer; a null value keeps affectedRows at 0.
                if (ordinal > -1)
                {
                    // retrieve values as an objects collection
                    final Object value = result.getValue(ordinal, java.sql.Types.INTEGER);

                    // fill in value, if any
                    if (value != null)
                        affectedRows = (Integer)value;
                } // found the column
                
                ordinal = info.indexOf("LAST_ERROR_MESSAGE", null);
                
                // errorMessage may be null or empty; callers treat both as success through
                // StringUtil.isEmpty.
                if (ordinal > -1)
                {
                    // retrieve values as an objects collection
                    errorMessage = (String)result.getValue(ordinal, java.sql.Types.VARCHAR);
                } // found the column
            } // rowset row found
        } // method: ReadResult
    } // class: ReplicateResult

    /**
     * Class used to keep information of replicate command applied to Cache.
     */
    class ReplicationWindow
    {
        public final SqlStatement command;
        public final DateTimeValue startDate;
        public final DateTimeValue endDate;
        public final boolean bounded;
        public boolean done;
        public DateTimeValue lastDate;
        public int rowCount;
        public String error;

        // constructors

        public ReplicationWindow(SqlStatement command, 
            DateTimeValue startDate, DateTimeValue endDate, boolean bounded)
        {
            // initialize settings
            this.command = command;
            this.startDate = startDate;
            this.endDate = endDate;
            this.bounded = bounded;
            // Result fields start cleared so a failed execution leaves rowCount at 0 and no
            // lastDate.
            done = false;
            lastDate = null;
            rowCount = 0;
            error = null;
        }

        // methods

        /**
         * Build the parameter collection based on {@link ReplicationWindow} setting.
         * @return The {@link ParameterList}.
         */
        public ParameterList toParams()
        {
            ParameterList params = new ParameterList();
            // p1 is added only with a start date, and p2 only when both dates exist. For example,
            // the deleted-rows window has a start and no end, so it binds only p1, matching its
            // single @p1 condition.
            if (startDate != null)
            {
                // add start date parameter
                params.add(new QueryParameter("p1", java.sql.Types.TIMESTAMP, startDate));
                
                // add end data parameter
                if (endDate != null)
                {
                    params.add(new QueryParameter("p2", java.sql.Types.TIMESTAMP, endDate));
                }
            }

            // An empty list is returned when there is no start date, matching a window built
            // without any date filter.
            return params;
        } // method: ToParams
    }

    /**
     * Class used to keep information of replicate command applied for an underlying view.
     */
    class ViewSource extends SourceBase 
    {
        private SelectQuery source;
        /**
         * Metadata keyed by table name; getColumnMetadata lower-cases the name before lookup.
         */
        private Hashtable<String, TableMetadata> columnMap;
        
        /**
         * The source name is built from the alias alone, so prepare's aliasName, the lock key and
         * the status row all use that alias.
         */
        public ViewSource(ReplicateCommand owner, String alias, SelectQuery source)
        {
            // initialize alias
            super(owner, new TableName(alias));
            
            // initialize source
            this.source = source;
        } // constructor

        /**
         * Loads the column map for the derived query and clones its select-list columns before the
         * base reset.
         */
        @Override
        public void prepare() throws Exception
        {
            // get column map
            this.columnMap = owner.getColumns(source);
            
            // initialize list of columns
            columns = new NodeList<ColumnExpression>();
            
            for (ColumnExpression col : source.getColumns())
                columns.add((ColumnExpression)col.clone());
            
            // Called last because it clears keyColumn and resets the counters, ensuring a fresh
            // key lookup after the columns are set.
            super.prepare();
        } // method: Prepare

        /**
         * Column exclusions have no effect on a view source; its columns stay as the query defines
         * them.
         */
        @Override public void removeColumn(String value) throws Exception
        {
        } 

        /**
         * Returns null for a multi-table select, which makes buildDeleteWindow skip deleted-row
         * detection for that source.
         */
        @Override public TableName getTableName()
        {
            // check complex source
            if
            (
                this.source instanceof SelectStatement &&
                (this.source.getTables().size() > 1)
            )
            {
                // no single table name available
                return null;
            } // is complex source

            // return source table
            return source.getTable();
        } // method: GetTableName

        /**
         * buildWindow sets this query's WHERE directly, so the date filter is added to the
         * statement's own query object.
         */
        @Override public SelectQuery getSource()
        {
            return source;
        }

        /**
         * Set in SourceBase.prepare from the alias-only tableName.
         */
        @Override public TableName getAlias()
        {
            return aliasName;
        }

        /**
         * Every table in the query is tried, and for each the first configured candidate present
         * in its metadata is taken before break; a later table that also yields a column replaces
         * the earlier one, so the last table with a usable column wins.
         */
        @Override public ColumnExpression getKeyColumn()
        {
            // get column on demand
            if (keyColumn == null)
            {
                // get source
                SelectQuery source = getSource();
                
                // declare tables list
                NodeList<TableName> tables;
                
                // get source type
                if (source instanceof SelectStatement)
                {
                    // A SelectStatement may list several joined tables; any other SelectQuery
                    // contributes its single table.
                    tables = source.getTables();
                } // has multiple table source
                else
                {
                    //  create single table
                    tables = new NodeList<TableName>();
                    // Wrapped in a list so both shapes share the search loop below.
                    tables.add(source.getTable());
                } // has single table source
                
                // check each table as a key one
                for (TableName table : tables)
                {
                    // get potential date columns
                    String [] candidates = owner.getTimeCheckColumns(table);

                    // get the column metadata
                    TableMetadata tInfo = getColumnMetadata(table);

                    // check each candidate column starting from the top one
                    // keep checking to get last one
                    for (String candidate : candidates)
                    {
                        // check column
                        if (tInfo.hasColumn(candidate))
                        {
                            // convert
                            ColumnExpression timeColumn = source.findColumn(table.getAlias(), candidate);
                            // A column already exposed in the select under the table's alias is
                            // cloned; otherwise, if a join column refers to this table, a
                            // reference by metadata name is built, qualified with the table only
                            // when the query has several tables.
                            if (timeColumn != null)
                            {
                                // copy top column as a key one
                                keyColumn = (ColumnExpression)timeColumn.clone();
                            }
                            else if (hasJoinTo(source, table))
                            {
                                // If the metadata cannot resolve the name, the error is logged and
                                // this table contributes no key column.
                                try
                                {
                                    // get the column name
                                    String columnName = tInfo.getColumnName(candidate);
                                    
                                    // use this column
                                    keyColumn = new ColumnReference(
                                        (tables.size() > 1) ? table : null, 
                                        columnName);
                                }
                                catch (StatementException e)
                                {
                                    // log that this column could not be used as a key one
                                    if (log != null) log.write(
                                        2, 
                                        "", 
                                        StringUtil.getMessage(e));
                                }
                            } // we may use this column in the delete command
                            
                            // we found column
                            break;
                        } // is column in the list
                    } // each candidate column for this table
                } // each table in the list
                
                // check we have something
                if (keyColumn == null)
                {
                    // signal to cache
                    keyColumn = NO_COLUMN;
                } // cannot find column
            } // key column has not been initialized

            // return result
            return keyColumn;
        } // method: GetKeyColumn
        
        // returns the info lazily
        @Override protected TableMetadata getColumnMetadata(TableName name)
        {
            // normalize table 
            final String tableName = name.getName().toLowerCase();
            
            // check the cache
            return columnMap.containsKey(tableName) ? 
                columnMap.get(tableName) : null;
        }
        
        /**
         * Check specified table has any join in the list of columns.
         * @param source The {@link SelectQuery}.
         * @param table The {@link TableName}.
         * @return The boolean.
         */
        private boolean hasJoinTo(SelectQuery source, TableName table)
        {
            // get the clause
            final NodeList<ColumnExpression> columns = source.getColumns();

            // check each column
            for (ColumnExpression col : columns)
            {
                // check for join column
                if (col instanceof JoinColumn)
                {
                    // get table
                    TableName colTable = col.getTable();

                    // no table qualifier
                    if (colTable == null)
                        return true; 
                    
                    // get the table behind the alias
                    TableName originalTable = source.getTableByAlias(colTable.getName());
                    
                    // compare
                    if (StringUtil.equalsIgnoreCase(originalTable.getName(), table.getName()))
                        return true;
                }
            }
            
            // not found
            return false;
        }
    } // class: ViewSource

    /**
     * Class used to keep information of replicate command applied to be applied to {@link TableName} &quot;as is&quot;.
     *
     */
    class TableSource extends SourceBase
    {
        /**
         * Column metadata of the physical table, loaded in prepare and returned by
         * getColumnMetadata for any name.
         */
        private TableMetadata metadata;
        /**
         * Generated select over the qualified table; buildWindow adds its WHERE and getMinDate
         * reads its table.
         */
        private SelectStatement select;
        
        /**
         * name may carry catalog and schema; findSource and exclusions match against it.
         */
        public TableSource(ReplicateCommand owner, TableName name)
        {
            // initialize alias
            super(owner, name);
        } // constructor

        /**
         * Loads metadata, qualifies the name according to provider catalog and schema support,
         * then lists every metadata column as a qualified reference.
         */
        @Override
        public void prepare() throws Exception
        {
            // get metadata
            metadata = owner.getTableMetadata(tableName);
                
            // initialize source
            targetName = qualify(tableName);

            // initialize list of columns
            columns = new NodeList<ColumnExpression>();

            // Column names come from metadata in its order; exclusions later remove entries by
            // name.
            for (ColumnInfo c : metadata.getColumns())
                columns.add(new ColumnReference(
                    qualify(tableName), c.getName()));

            // initialize select
            select = new SelectStatement(null);
            // The select's table is the qualified name, which getMinDate quotes for its FROM
            // clause.
            select.setTable(targetName);
            // The select is given the column list that removeColumn later edits.
            select.setColumns(columns);
            
            // The base reset runs last, clearing keyColumn and counts after the columns are built.
            super.prepare();
        } // method: Prepare

        /**
         * Unknown names are ignored; matching is case-insensitive through findColumn.
         */
        @Override public void removeColumn(String value) throws Exception
        {
            // find column
            ColumnExpression col = findColumn(value);
            
            // found column
            if (col != null)                
                columns.remove(col);
        } 

        /**
         * The qualified name; buildDeleteWindow passes it to findTable and to the deleted-rows
         * query.
         */
        @Override public TableName getTableName()
        {
            return targetName;
        }

        /**
         * The same select instance on every call, so WHERE changes made in buildWindow persist on
         * it.
         */
        @Override public SelectQuery getSource()
        {
            return this.select;
        }

        /**
         * Bare table name set by SourceBase.prepare; it keys the cache target, the table lock and
         * the sync status row.
         */
        @Override public TableName getAlias()
        {
            return aliasName;
        }

        /**
         * Resolved once per prepare: the first configured candidate present in the table's
         * metadata becomes an unqualified reference spelled as configured; NO_COLUMN when none
         * exists.
         */
        @Override public ColumnExpression getKeyColumn()
        {
            // get column on demand
            if (keyColumn == null)
            {
                // get potential date columns
                String [] candidates = owner.getTimeCheckColumns(tableName);

                // get the column metadata
                TableMetadata info = getColumnMetadata(null);

                // check each candidate column
                for (String candidate : candidates)
                {
                    // check that column exists
                    if (info.hasColumn(candidate))
                    {
                        // save the column
                        keyColumn = new ColumnReference(candidate);
                        
                        // done
                        break;
                    } // is column in the list
                } // each candidate column
                
                // check we have something
                if (keyColumn == null)
                    keyColumn = NO_COLUMN;
            } // key column has not been initialized

            // return result
            return keyColumn;
        } // method: GetKeyColumn        

        /**
         * Ignores the name because a table source has only one table.
         */
        @Override protected TableMetadata getColumnMetadata(TableName name)
        {
            return metadata;
        }
        
        /**
         * Finds a column in the list of columns.
         * @param name The {@link String}.
         * @return The {@link ColumnExpression}.
         */
        private ColumnExpression findColumn(String name) 
        {
            for (ColumnExpression col : columns)
            {
                // First case-insensitive match wins; null when absent.
                if (StringUtil.equalsIgnoreCase(name, col.getName()))
                    return col;
            } // each column
            
            // column not in the list yet
            return null;
        }
    }

    /**
     * Base class for the sources replicated to the cache.
     *
     */
    abstract class SourceBase
    {
        /**
         * Deleted-row detection never reaches back more than 28 days before the current time;
         * buildDeleteWindow clamps its start to this.
         */
        private static final int OFFSET_DAYS = -28;
        
        /**
         * tableName is the requested name, targetName its provider-qualified form, aliasName the
         * bare cache table name, columns the replicated columns, keyColumn the cached time column
         * (NO_COLUMN when none).
         */
        public TableName tableName;
        protected TableName targetName;
        protected TableName aliasName;
        protected NodeList<ColumnExpression> columns;

        protected ReplicateCommand owner;
        protected QueryLog log;
        protected ReplicationSettings settings;
        protected int insertedCount;
        protected int deletedCount;
        protected ColumnExpression keyColumn;
        private SqlStatement boundedQuery;
        /**
         * The source query's own WHERE, before buildWindow adds the first window's range to it.
         */
        private Condition where;
        
        /**
         * settings is the owner's object, not a copy, so the skipDeleted flag prepare sets after
         * building the sources is still seen here.
         */
        protected SourceBase(ReplicateCommand owner, TableName name)
        {
            // initialize alias
            this.owner = owner;
            // Owner log and settings are read here, so the owner must be initialized before any
            // source is built.
            this.tableName = name;

            // initialize the log
            this.log = this.owner.connection.getLog();
            
            // get the common settings
            settings = this.owner.settings;
        }

        /**
         * Read by the owner's loop after replicate to add to the command totals.
         */
        public int getInsertedCount() 
        {
            return insertedCount; 
        }

        public int getDeletedCount() 
        { 
            return deletedCount; 
        }

        /**
         * Subclasses call this after building their columns because it clears keyColumn, forcing
         * getKeyColumn to search again.
         */
        public void prepare() throws Exception
        {
            // initialize cache table name
            aliasName = new TableName(tableName.getName());

            // initialize statistics
            insertedCount = 0;
            deletedCount = 0;

            // clear key column
            keyColumn = null;
        } // method: Prepare
        
        /**
         * Flow per source: read the status for the alias, stop if needsReplicate says no,
         * optionally replicate deletions, then execute windows in order, recording status after
         * each. Returns the inserted count; 0 when skipped or when buildWindow found no columns.
         */
        public int replicate(final String tempTable) throws Exception
        {
            // reset counts
            insertedCount = 0;
            // Reset here as well as in prepare so a repeated call does not carry old counts.
            deletedCount = 0;
            
            // get alias for the last modified column
            final TableName target = getAlias(); 
            
            // get last replication timestamp
            final SyncStatusStore status = owner.loadModified(target);
            
            // get the modified time
            DateTimeValue lastModified = status.lastModTime;
            // do not attempt replication unless LastModifiedTime exceeds time tolerance 
            if (!owner.needsReplicate(status.lastRunTime))
            {
                // trace information
                if (log != null) log.write(
                    2, 
                    "", 
                    "LastModifiedTime, '" + 
                        ((status.lastModTime == null) ? "" : status.lastRunTime.toString()) +
                        "' is within Cache Tolerance. Skipping Replicate command.");

                // say that we done the replication
                return 0;
            }

            // split the command for windows or one command
            ReplicationWindow deleteWindow = buildDeleteWindow(lastModified);
            
            // remember deleted rows
            if (deleteWindow != null)
                deletedCount = owner.replicateCached(tempTable, deleteWindow);
            
            // build first command
            ReplicationWindow window = buildWindow(lastModified);
            
            // remember the run time
            DateTimeValue runTime = DateTimeValue.now();
            
            // create the command to use
            CacheCommand command = owner.createCommand();
            // Only the insert command gets the impacter; the deleted-rows command in
            // replicateCached does not.
            command.setImpacter(owner.connection.getImpacter());
            
            // initialize params and table
            configureQuery(command, tempTable, window, true);
                
            // Each window runs, then its status is saved with the cumulative count; an unbounded
            // window ends the loop. Any failure, including an error text reported by the query,
            // records an "E" status for the current window and is rethrown, so earlier successful
            // windows keep their saved progress.
            try
            {
                // replicate in a bulk, if needed
                while (window != null)
                {
                    // execute and increase total affected rows
                    insertedCount += owner.executeAndRecord(command, window);

                    // check the error
                    if (!StringUtil.isEmpty(window.error))
                        throw new Exception(window.error);
                    
                    // save the window
                    owner.recordResult(target, window, 
                        insertedCount, runTime);

                    // check for bounded window
                    if (!window.bounded)
                        break;
                    
                    // get next window
                    window = nextWindow(window);
                    
                    // reset the log time
                    runTime = DateTimeValue.now();
                    
                    // configure the query again
                    configureQuery(command, tempTable, window, false);
                } // while there are windows
            }
            catch (Exception e)
            {
                // mark result with error
                window.error = StringUtil.getMessage(e);
                
                // report error during  replication
                owner.recordResult(target, window, 
                    insertedCount, runTime);

                // throw it out again
                throw e;
            }
            finally
            {
                // release command
                try { command.release(); } catch (Exception e) {}
            }
                
            // done
            return insertedCount;
        } // method: Replicate
        
        /**
         * Implemented by TableSource and ViewSource; the base logic calls them for columns, names,
         * query and key.
         */
        public abstract void removeColumn(String value) throws Exception;
        public abstract TableName getTableName();
        public abstract SelectQuery getSource();
        public abstract TableName getAlias();
        public abstract ColumnExpression getKeyColumn();
        
        /**
         * Returns null for a table missing from a view's column map.
         */
        protected abstract TableMetadata getColumnMetadata(TableName name);                
        
        /**
         * Qualifies the table name with catalog and schema, where supported.
         * @param tableName The {@link TableName}.
         * @return The qualified {@link TableName}.
         */
        protected TableName qualify(TableName tableName)
        {
            // check whether we should include catalog
            String catalog = null;
            // Catalog and schema are kept only when the provider reports support for several of
            // them; otherwise only the bare name remains.
            String schema = null;
            
            // get the catalog
            if (ProviderConfig.current.getBoolean(ProviderSetting.SupportsMultipleCatalogs, false))
                catalog = tableName.getCatalog();
            
            // get the schema
            if (ProviderConfig.current.getBoolean(ProviderSetting.SupportsMultipleSchemas, false))
                schema = tableName.getSchema();
            
            // create new typed name
            return new TableName(catalog, schema, tableName.getName());
        } // method: Qualify
        
        /**
         * Check whether date intervals apply to the initial replication of this source.
         *
         * @return The boolean.
         * @throws Exception 
         */
        private boolean usesIntervals() throws Exception 
        {
            // return without any filter, if there is no key column
            if (getKeyColumn() == NO_COLUMN)
                return false;

            // get the table
            final SelectQuery source = getSource();
            
            // check whether we are going to work with a single table
            if
            (
                (source instanceof SelectStatement) &&
                (source.getTables().size() > 1)
            )
            {
                // A multi-table query always uses intervals, without the configured exclusions.
                return true;
            } // several tables

            // get the table name
            String sTableName = source.getTable().getName().toLowerCase();

            // ignore configured tables
            String [] sNoDeferFilter = ProviderConfig.current.getList(ProviderSetting.IgnoreIntervalsOnInitialReplicate);
            
            // check for existing table in the list
            if (sNoDeferFilter != null)
            {
                // Case-insensitive comparison against the single source table name; a listed table
                // replicates from lastModified without a computed start or window end.
                for (String name : sNoDeferFilter)
                {
                    // check for table
                    if (name.toLowerCase().equals(sTableName))
                        return false;
                }
            }

            // we can set
            return true;
        } // method: UsesIntervals

        /**
         * Builds the window to detect whether any data was deleted since last replication.
         * 
         * @param startDate The {@link DateTimeValue} start date to use.
         * @return The {@link ReplicationWindow}.
         * @throws Exception 
         */
        private ReplicationWindow buildDeleteWindow(DateTimeValue startDate) throws Exception
        {
            // check null for non incremental load
            if (startDate == null)
                return null;
            
            // check to not support getting deleted rows
            if (!ProviderConfig.current.getBoolean(ProviderSetting.ReplicationSupportDeleted, false))
                return null;

            // check to detect deleted rows upon incremental load
            if (settings.skipDeleted)
                return null;
            
            // get the key column
            ColumnExpression col = getKeyColumn();
            
            // check column is null
            if (col == NO_COLUMN)
                return null;
            
            // get table to work for
            final TableName tableName = getTableName();
            
            // no table  to work with
            if (tableName == null)
                return null;

            // get table information
            TableInfo ti = owner.findTable(tableName);

            // we only work against source supporting getting deleted rows
            if (ti != null && !StringUtil.toBoolean(ti.getProperty("SupportGetDeleted"), true))
                return null;

            // make sure we do not go back further than OFFSET_DAYS
            DateTimeValue date = new DateTimeValue(startDate.getTime());
            // The start is clamped to 28 days before now; for example, a lastModified 40 days ago
            // becomes now minus 28 days, while one 10 days ago is kept.
            DateTimeValue minValue = DateTimeValue.now();
            minValue.addDays(OFFSET_DAYS);

            if (date.compareTo(minValue) < 0)
                date = minValue;

            // just get the command
            DeletedRowsQuery query = new DeletedRowsQuery(null);
            
            // define delete command
            query.setTable(tableName);
            // Deleted rows are sought from the clamped date onward with an inclusive comparison on
            // the key column.
            query.setWhere(new Comparison(
                    col, ComparisonOperator.BIGGER_EQUAL, new ParameterReference("@p1")));

            // build command
            SqlBuilder visitor = SqlBuilder.create();
            // The deleted-rows query is wrapped in a REPLICATE query aimed at this source's cache
            // table.
            ReplicateQuery command = 
                new ReplicateQuery (null);
            command.setTarget(this.getAlias());
            
            // add detail to it
            command.setSource(query);

            // set the command text
            visitor.append(command);

            // The built text is parsed back into a statement, so the window holds a normal
            // SqlStatement for CacheCommand.initialize.
            SqlStatement cmd = SqlStatement.parse(visitor.getText());

            // create new window
            return new ReplicationWindow (
                cmd, date, null, false);
        } // method: BuildDeleteWindow
        
        /**
         * Builds {@link ReplicationWindow} object.
         * @param lastModified The {@link DateTimeValue}.
         * @return The {@link ReplicationWindow}.
         */
        private ReplicationWindow buildWindow(DateTimeValue lastModified) throws Exception
        {
            // get the source
            SelectQuery source = getSource();
            
            // check empty source
            if (source.getColumns().size() == 0)
                return null;
            
            // initialize start date
            DateTimeValue startDate = null;
            
            // initialize end date
            DateTimeValue endDate = null;
            
            // initialize bounded window
            boolean bounded = false;

            // count and date condition
            ComparisonOperator startOperator = ComparisonOperator.BIGGER;

            // check we use date intervals
            boolean useIntervals = usesIntervals();

            // limit the interval
            if (useIntervals)
            {
                // no LastModifiedTime found
                if (lastModified == null)
                {
                    //  attempt to use ReplicateStartDate
                    startDate = owner.getStartDate(this);

                    // get minimal date
                    if (startDate == null)
                    {
                        // get min column value
                        startDate = owner.getMinDate(this);

                        // use equals instead
                        startOperator = ComparisonOperator.BIGGER_EQUAL;
                    }
                }
                else
                    // set start date to last modified
                    startDate = lastModified;

                // add bounded range to exclude too many rows
                if (startDate != null)
                {
                    // get end date of bounded range
                    endDate = owner.getDateWithOffset(
                        startDate, settings.getInterval());

                    // check we have bounded query
                    if (endDate != null)
                        // make sure we redistribute requests
                        bounded = true;
                } // open lower range
            } // use intervals
            else
            {
                // get the date from column
                startDate = lastModified;
            } // no intervals

            // build the command
            ReplicateQuery command = 
                new ReplicateQuery (null);
            // Target is the bare cache table name.
            command.setTarget(this.getAlias());
            // Options come from the shared settings, applying the same options to every source.
            command.setOptions(settings.options);
            
            // the conditions
            Comparison condition = null;
            // Both conditions stay null without a key column or a start date, leaving the source's
            // WHERE unchanged.
            Comparison endCondition = null;
            
            // get the key column
            ColumnExpression col = getKeyColumn();
            
            // add key filter
            if (col != NO_COLUMN)
            {
                // make sure the key column is not used in the WHERE clause
                checkColumns(getSource().getWhere(), col.getName());

                // add start condition
                if (startDate != null)
                {
                    // insert date comparison as the first clause
                    condition = new Comparison(
                        col,
                        startOperator, 
                        new ParameterReference("@p1"));
                    
                    // add bounded filter, if any
                    if (endDate != null)
                    {
                        // Windows cover start < key <= end, so the next window, starting with a
                        // strict greater-than at this end, neither repeats nor skips a boundary
                        // row. A first window built from getMinDate uses greater-or-equal so rows
                        // at the minimum are included.
                        endCondition = new Comparison(col, ComparisonOperator.SMALLER_EQUAL, new ParameterReference("@p2"));
                    }
                }

                // get clause
                Condition clause = where = source.getWhere();

                // insert condition
                if (condition != null && endCondition != null)
                {
                    // An existing WHERE is kept and ANDed with the date range.
                    if (clause == null)
                        clause = new LogicalExpression(condition, LogicalOperator.And, endCondition);
                    else
                        clause = new LogicalExpression(clause, 
                            LogicalOperator.And, new LogicalExpression(condition, LogicalOperator.And, endCondition));
                } 
                else if (condition != null)
                {
                    // Open-ended case: only the start condition is added, as for the last or only
                    // window.
                    if (clause == null)
                        clause = condition;
                    else
                        clause = new LogicalExpression(clause, LogicalOperator.And, condition);
                }
                else if (endCondition != null)
                {
                    // Only an end condition: attached alone or ANDed with the existing WHERE.
                    if (clause == null)
                        clause = endCondition;
                    else
                        clause = new LogicalExpression(clause, LogicalOperator.And, endCondition);
                }
                
                // set the clause
                source.setWhere(clause);
            } // add key filter
            
            // construct base command
            command.setSource(source);
                
            // build command
            SqlBuilder visitor = SqlBuilder.create();

            // set the command text
            visitor.append(command);

            // create command text out of visitor
            SqlStatement cmd = SqlStatement.parse(visitor.getText());

            // create new window
            return new ReplicationWindow(cmd, 
                startDate, endDate, bounded);
        } // method: BuildWindow
        
        /**
         * Worked example: start S, interval I, closed end S+3.5I gives (S,S+I], (S+I,S+2I],
         * (S+2I,S+3I]; then S+4I is not before the end, so the final window is key > S+3I,
         * unbounded, and the loop stops after it.
         */
        private ReplicationWindow nextWindow(ReplicationWindow window) throws Exception
        {
            // check we should build query for non-empty column
            if (getKeyColumn() == NO_COLUMN)
                return null;
            
            // only bounded queries work this way
            if (!window.bounded)
                return null;

            // Each window starts where the previous one ended.
            DateTimeValue startDate = window.endDate;

            // get bounded date
            DateTimeValue endDate = owner.getDateWithOffset(startDate, settings.getInterval());

            // Bounded only when a further offset end stays before the closed range end.
            boolean bounded = false;
            
            // do we bound
            if (endDate != null)
            {
                // make sure we redistribute requests
                bounded = true;
            }

            // In every branch the cloned statement's WHERE becomes the source's own WHERE ANDed
            // with the new condition.
            SqlStatement query;
            
            // Middle windows reuse boundedQuery; only the parameter values differ between them.
            if (startDate != null && endDate != null)
            {
                // get the key column
                ColumnExpression key = getKeyColumn();

                // need to add one query with several parameters
                if (boundedQuery == null)
                {
                    // insert date comparison as the first clause
                    Comparison startCondition = new Comparison(
                        key, ComparisonOperator.BIGGER, new ParameterReference("@p1"));

                    // insert date comparison as the second clause
                    Comparison endCondition = new Comparison(
                        key, ComparisonOperator.SMALLER_EQUAL, new ParameterReference("@p2"));

                    // build request
                    boundedQuery = buildRequest(window, 
                        new LogicalExpression(startCondition, LogicalOperator.And, endCondition));
                } // none built

                // reuse existing command
                query = boundedQuery;
            }
            else if (startDate != null)
            {
                // get the key column
                ColumnExpression key = getKeyColumn();
                
                // build start condition
                Comparison condition = new Comparison(
                    key, ComparisonOperator.BIGGER, new ParameterReference("@p1"));

                // build request
                query = buildRequest(window, condition);
            }
            else
            {
                // build request
                query = buildRequest(window, null);
            } // no start date

            // With GMT conversion enabled, the bounds come from dates prepare converted already.
            // return results as a bounded window
            return new ReplicationWindow(query, 
                startDate, endDate, bounded);
        } // method: NextWindow
        
        /**
         * Build window to replicate.
         * @param current The current {@link ReplicationWindow}.
         * @param condition The {@link Condition} to add to command.
         * @return The {@link SqlStatement}.
         * @throws Exception 
         */
        private SqlStatement buildRequest(ReplicationWindow current,
            Condition condition) throws Exception
        {
            // copy original command
            ReplicateQuery cmd = 
                (ReplicateQuery)current.command.getRoot().clone();
            
            // keep the source's own condition, ANDed with the window's
            cmd.getSource().setWhere(where == null ? condition
                : condition == null ? where : new LogicalExpression(where, LogicalOperator.And, condition));
            
            // set the options
            cmd.setOptions(settings.options);

            // build command
            SqlBuilder visitor = SqlBuilder.create();

            // insert command into visitor
            visitor.append(cmd);

            // create command text out of visitor
            return 
                SqlStatement.parse(visitor.getText());
        } // method: BuildRequest

        /**
         * Construct <b>REPLICATE</b> statement for specified window.
         * @param command The command to prepare.
         * @param table The temporary table name.
         * @param window The {@link ReplicationWindow}.
         * @param firstWindow Whether this is the first window.
         */
        private void configureQuery(CacheCommand command, String table, 
            ReplicationWindow window, boolean firstWindow)
        {
            // no window, no action
            if (window != null)
            {
                // initialize options
                command.initialize(owner.connection, window.command, 1);
            
                // set the temp table
                command.options.tempTable = table;
            
                // raise the flag accordingly
                command.options.bounded = window.bounded;

                // set params
                ColumnExpression key = getKeyColumn();
                // Without a key column, options.keyColumn keeps the value initialize gave it.
                if (key != NO_COLUMN)
                    command.options.keyColumn = key.getName();
                
                // clear the first flag bit after the first window
                if (!firstWindow)
                {
                    // After the first window, the lowest bit of both flag sets is cleared; this
                    // runs after initialize on each later window.
                    command.options.insertFlags &= ~1;
                    command.options.defaultFlags &= ~1;
                }
            }
        } // method: ConfigureQuery

        /**
         * Find if the source query uses the column to reject.
         * @param source the {@link Expression} of source query.
         * @param keyName The key column name.
         * @throws Exception if column is used in WHERE clause of the view.
         */
        private void checkColumns(Expression source, String keyName) throws Exception
        {
            // we support only logical expressions in the WHERE clause
            if (source != null)
            {
                // we have two logical clauses to process
                if (source instanceof LogicalExpression)
                {
                    // Both sides of AND or OR are searched recursively.
                    LogicalExpression logical = (LogicalExpression)source;

                    // check left
                    checkColumns(logical.getLeft(), keyName);

                    // check right
                    checkColumns(logical.getRight(), keyName);
                }
                else if (source instanceof UnaryExpression)
                {
                    // check the operand
                    checkColumns(((UnaryExpression)source).getOperand(), keyName);
                } // process child item
                else if (source instanceof Comparison)
                {
                    // Only direct operands of a comparison are checked; other expression forms are
                    // not inspected.
                    Comparison comparison = (Comparison)source;

                    // check left
                    rejectColumn(comparison.getLeft(), keyName);

                    // check right
                    rejectColumn(comparison.getRight(), keyName);
                } // compare values
            }
        } // method: CheckColumns

        /**
         * Matches by column name only, case-insensitively, regardless of any table qualifier.
         */
        private void rejectColumn(Expression source, String keyName) throws StatementException 
        {
            // A non-column operand, or null, passes without error.
            if
            (
                source != null &&
                source instanceof ColumnExpression &&
                StringUtil.equalsIgnoreCase(((ColumnExpression)source).getName(), keyName)
            )
            {
                // throw out the exception
                throw new StatementException(
                    "ReplicationException", 
                    "The " + keyName + " column is not allowed in the WHERE clause");
            }
        }
    }
}
