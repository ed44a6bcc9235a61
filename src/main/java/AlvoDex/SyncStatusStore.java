/*
 * Stores and reads one status row per table name, keeping the row's values in public fields that
 * callers set before save or read after load. save first makes sure the status table and its
 * AffectedRows column exist. It then checks for an existing row and builds either an update or an
 * insert whose @pN placeholders are bound by name. load selects the row for tableName and copies
 * back whichever columns exist. A static lock serializes save and load across all instances.
 */
package AlvoDex;

import java.sql.Types;

class SyncStatusStore
{
	private SqlConnection connection;

	private String statusTable = "CDATA_SYNC_STATUS";
	private String keyColumn = "TableName";
	private String lastModColumn = "LastModTime";
	private String lastRunColumn = "LastRunTime";
	private String statusColumn = "Status";
	private String infoColumn = "Info";
	private String affectedRowsColumn = "AffectedRows";

	public String tableName;
	public DateTimeValue lastModTime;
	public DateTimeValue lastRunTime;
	public String status;
	public String info;
	public int affectedRows;

	public SyncStatusStore (SqlConnection connection)
	{
		this.connection = connection;
		this.affectedRows = 0;
	}

	/**
	 * Static, so instances working on different connections still wait on each other.
	 */
	private static Object LOCK = new Object ();
	public void save ()
		throws Exception
	{
		synchronized (LOCK)
		{
			// Runs before rowExists because the existence query would fail on a missing table, and
			// that failure would be reported as no row.
			ensureTable ();

			ParameterList ps = new ParameterList ();
			SqlStatement cmd;
			
			if (rowExists (tableName))
			{
				cmd = new UpdateStatement ();
				cmd.setTable (new TableName (statusTable));

				NodeList<ColumnExpression> setters = new NodeList<ColumnExpression> ();
				// Without lastModTime the column is left out of the SET list, so an update keeps
				// the stored value; the other placeholders keep their numbers, so p2 to p6 still
				// line up with their bindings.
				if (lastModTime != null) setters.add (new ColumnReference (lastModColumn, new ParameterReference ("@p1")));
				setters.add (new ColumnReference (lastRunColumn, new ParameterReference ("@p2")));
				setters.add (new ColumnReference (statusColumn, new ParameterReference ("@p3")));
				setters.add (new ColumnReference (infoColumn, new ParameterReference ("@p4")));
				setters.add (new ColumnReference (affectedRowsColumn, new ParameterReference ("@p5")));
				cmd.setColumns (setters);

				// Matches on the key column only, so the update touches just the row for
				// tableName.
				cmd.setWhere (new Comparison (new ColumnReference (keyColumn), ComparisonOperator.EQUAL, new ParameterReference ("@p6")));

				if (lastModTime != null) ps.add (new QueryParameter ("p1", Types.TIMESTAMP, lastModTime));
				ps.add (new QueryParameter ("p2", Types.TIMESTAMP, lastRunTime));
				ps.add (new QueryParameter ("p3", Types.VARCHAR, status));
				ps.add (new QueryParameter ("p4", Types.VARCHAR, info));
				ps.add (new QueryParameter ("p5", Types.INTEGER, affectedRows));
				ps.add (new QueryParameter ("p6", Types.VARCHAR, tableName));
			}
			else
			{
				cmd = new InsertStatement ();
				cmd.setTable (new TableName (statusTable));

				NodeList<ColumnExpression> cols = new NodeList<ColumnExpression> ();
				cols.add (new ColumnReference (keyColumn, new ParameterReference ("@p1")));
				// The same omission on insert means the new row gets no LastModTime value from
				// this call.
				if (lastModTime != null) cols.add (new ColumnReference (lastModColumn, new ParameterReference ("@p2")));
				cols.add (new ColumnReference (lastRunColumn, new ParameterReference ("@p3")));
				cols.add (new ColumnReference (statusColumn, new ParameterReference ("@p4")));
				cols.add (new ColumnReference (infoColumn, new ParameterReference ("@p5")));
				cols.add (new ColumnReference (affectedRowsColumn, new ParameterReference ("@p6")));
				cmd.setColumns (cols);

				ps.add (new QueryParameter ("p1", Types.VARCHAR, tableName));
				if (lastModTime != null) ps.add (new QueryParameter ("p2", Types.TIMESTAMP, lastModTime));
				ps.add (new QueryParameter ("p3", Types.TIMESTAMP, lastRunTime));
				ps.add (new QueryParameter ("p4", Types.VARCHAR, status));
				ps.add (new QueryParameter ("p5", Types.VARCHAR, info));
				ps.add (new QueryParameter ("p6", Types.INTEGER, affectedRows));
			}

			SqlBuilder bld = SqlBuilder.create ();
			bld.append (cmd);

			ResultRows crs = null;
			try
			{
				// The cursor returned for the statement is closed in finally even though no rows
				// are read from it.
				crs = connection.executeRows (new Command (Request.create (bld.getText ()), 1), ps, 0);
			}
			finally
			{
				if (crs != null) crs.close ();
			}
		}
	}
	
	public void load ()
		throws Exception
	{
		synchronized (LOCK)
		{
			StringBuilder sb = new StringBuilder ();
			sb.append ("SELECT * FROM [" + statusTable + "] WHERE [" + keyColumn + "] = @p1" );
	
			ResultRows crs = null;
			ParameterList ps = new ParameterList ();
			ps.add (new QueryParameter ("p1", Types.VARCHAR, tableName));
	
			try
			{
				// Any exception, including one from a missing table, is swallowed below and leaves
				// the fields as they were.
				crs = this.connection.executeRows (new Command (Request.create (sb.toString ()), 1), ps, 0);
				// Fields are only touched when a matching row was found; otherwise they keep their
				// current values.
				if (crs.next ())
				{
					ColumnMetadata[] columns = crs.getColumns ();
					TableMetadata metadata = new TableMetadata (java.util.Arrays.copyOf (columns, columns.length, ColumnInfo[].class));
					
					int lastModOrdinal = metadata.indexOf (lastModColumn, null);
					if (lastModOrdinal > -1)
					{
						Object v = crs.getValue (lastModOrdinal, Types.TIMESTAMP);
						// Null time and count values leave the fields unchanged, whereas info,
						// status and tableName below are overwritten even with null.
						if (v != null) this.lastModTime = (DateTimeValue)v;
					}
					
					int lastRunOrdinal = metadata.indexOf (lastRunColumn, null);
					if (lastRunOrdinal > -1)
					{
						Object v = crs.getValue (lastRunOrdinal, Types.TIMESTAMP);
						if (v != null) this.lastRunTime = (DateTimeValue)v;
					}
					
					int affectedRowsOrdinal = metadata.indexOf (affectedRowsColumn, null);
					if (affectedRowsOrdinal > -1)
					{
						Object v = crs.getValue (affectedRowsOrdinal, Types.INTEGER);
						if (v != null) this.affectedRows = (Integer)v;
					}
					
					int infoOrdinal = metadata.indexOf (infoColumn, null);
					if (infoOrdinal > -1)
						this.info = (String)crs.getValue (infoOrdinal, Types.VARCHAR);
					
					int statusOrdinal = metadata.indexOf (statusColumn, null);
					if (statusOrdinal > -1)
						this.status = (String)crs.getValue (statusOrdinal, Types.VARCHAR);
					
					int keyOrdinal = metadata.indexOf (keyColumn, null);
					if (keyOrdinal > -1)
						this.tableName = (String)crs.getValue (keyOrdinal, Types.VARCHAR);
				}
			}
			catch (Exception ex)
			{
				// errors while reading are ignored
			}
			finally
			{
				if (crs != null) try { crs.close (); } catch (Exception _ignore) { }
			}
		}
	}

	private void ensureTable ()
		throws Exception
	{
		ColumnMetadata[] columns = null;
		try
		{
			// A failing metadata lookup is treated like an empty result, which leads to creating
			// the table.
			columns = this.connection.listColumns (null, null, statusTable);
		}
		catch (Exception ex)
		{
		}
		
		if (columns != null && columns.length != 0)
			ensureColumn (columns);
		else
		{
			String SQL = "CREATE TABLE [" + statusTable + "] (" +
				"[" + keyColumn + "] " + "VARCHAR" + "(250) PRIMARY KEY, " +
				"[" + lastModColumn + "] " + "TIMESTAMP" +
				"," + "[" + lastRunColumn + "] " + "TIMESTAMP" +
				", " + "[" + statusColumn + "] " + "VARCHAR" + "(1), " +
				"[" + infoColumn + "] " + "VARCHAR" + "(4000), " +
				"[" + affectedRowsColumn + "] " + "INTEGER" + ")";
			// A newly created table already has AffectedRows, so ensureColumn is only needed for
			// an existing one.
			ResultRows crs = connection.executeRows (new Command (Request.create (SQL), 1), null, 0);
			if (crs != null) crs.close ();
		}
	}

	private boolean rowExists (String table)
		throws Exception
	{
		String sql = "SELECT * FROM [" + statusTable + "] WHERE [" + keyColumn + "] = @p1";
		ParameterList ps = new ParameterList ();
		ps.add (new QueryParameter ("p1", Types.VARCHAR, table));

		ResultRows crs = null;
		try
		{
			crs = this.connection.executeRows (new Command (Request.create (sql), 1), ps, 0);
			// True when the select yields a row; the cursor is still closed in finally before
			// returning.
			return crs.next ();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (crs != null) crs.close ();
		}
		// Reached only after an exception, so a failing query counts as no row and save will
		// insert.
		return false;
	}

	private void ensureColumn (ColumnMetadata[] columns)
		throws Exception
	{
		boolean present = false;
		// Scans the column list for AffectedRows in any letter case and adds the column with ALTER
		// TABLE when none matches.
		for (int n = 0; n < columns.length; n++)
			if (StringUtil.equalsIgnoreCase (affectedRowsColumn, columns[n].getName ()))
				present = true;
		if (!present)
		{
			String sql = "ALTER TABLE [" + this.statusTable + "] ADD COLUMN [" + affectedRowsColumn + "] INT";
			ResultRows crs = connection.executeRows (new Command (Request.create (sql), 1), null, 0);
			if (crs != null) crs.close ();
		}
	}
}
