/*
 * Runs one window of a REPLICATE statement. The rows of the statement's source query are read
 * from the source connection into the temporary table, then written into the cache table on the
 * cache database: on the first window (insertFlags bit 1) the table is created when missing, with
 * the source table's key columns as its primary key; a row whose key is already cached is updated,
 * any other row inserted. The impacter is told about the table written. The result is one row of
 * LAST_RECORD_MAX_TIME (the largest value of options.keyColumn), AFFECTED_ROWS and
 * LAST_ERROR_MESSAGE. Without cache settings the cache database is the source itself.
 */
package AlvoDex;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class CacheCommand extends BaseCommand
{
	public CacheOptions options;
	private DataConnection source;
	private DataConnection cache;
	private Impacter impacter;

	public void setConnection(DataConnection source)
	{
		this.source = source;
	}

	public void setImpacter(Impacter impacter)
	{
		this.impacter = impacter;
	}

	@Override
	public void initialize(DriverConnection connection, SqlStatement statement, int mode)
	{
		super.initialize(connection, statement, mode);
		options = new CacheOptions();
	}

	@Override
	protected ResultCursor run() throws Exception
	{
		ReplicateQuery root = (ReplicateQuery) statement.getRoot();
		SelectQuery query = root.getSource();
		DataConnection from = source != null ? source : connection.getDataConnection(false);

		// read the source rows into the temporary table
		ParameterList params = new ParameterList();
		params.addAll(parameters);
		List<Object[]> temp = TempTables.get(options.tempTable);
		temp.clear();
		ResultRows rows = from.executeRows(new Command(new Request(query.getText(), query), 1), params, 0);
		ColumnInfo[] columns;
		try
		{
			ColumnMetadata[] metadata = rows.getColumns();
			columns = java.util.Arrays.copyOf(metadata, metadata.length, ColumnInfo[].class);
			while (rows.next())
			{
				Object[] row = new Object[columns.length];
				for (int i = 0; i < row.length; i++)
					row[i] = rows.getValue(i, columns[i].getSqlType());
				temp.add(row);
			}
		}
		finally
		{
			rows.close();
		}

		// write them into the cache table
		DataConnection to = cacheConnection(from);
		String table = "[" + root.getTable().getName() + "]";
		List<String> keys = keyColumns(query, columns);
		if ((options.insertFlags & 1) != 0 && empty(to.listColumns(null, null, root.getTable().getName())))
			to.executeRows(new Command(new Request(createTable(table, columns, keys), null), 1), null, 0);
		// one statement of each kind, parameter @pN holding column N of a row
		StringBuilder names = new StringBuilder(), values = new StringBuilder(), set = new StringBuilder(), where = new StringBuilder();
		for (int i = 0; i < columns.length; i++)
		{
			String c = "[" + columns[i].getName() + "]", p = "@p" + (i + 1);
			names.append(i > 0 ? ", " : "").append(c);
			values.append(i > 0 ? ", " : "").append(p);
			if (keys.contains(columns[i].getName()))
				where.append(where.length() > 0 ? " AND " : "").append(c).append(" = ").append(p);
			else
				set.append(set.length() > 0 ? ", " : "").append(c).append(" = ").append(p);
		}
		String insert = "INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")";
		String exists = where.length() > 0 ? "SELECT * FROM " + table + " WHERE " + where : null;
		String update = where.length() > 0 && set.length() > 0 ? "UPDATE " + table + " SET " + set + " WHERE " + where : null;
		int keyOrdinal = options.keyColumn == null ? -1 : new TableMetadata(columns).indexOf(options.keyColumn, null);
		DateTimeValue maxTime = null;
		int count = 0;
		for (Object[] row : temp)
		{
			ParameterList bound = new ParameterList();
			for (int i = 0; i < row.length; i++)
				bound.add(new QueryParameter("p" + (i + 1), columns[i].getSqlType(), row[i]));
			if (exists != null && hasRow(to, exists, bound))
			{
				if (update != null)
					to.executeRows(new Command(new Request(update, null), 1), bound, 0);
			}
			else
				to.executeRows(new Command(new Request(insert, null), 1), bound, 0);
			count++;
			if (keyOrdinal > -1 && row[keyOrdinal] instanceof DateTimeValue
				&& (maxTime == null || maxTime.compareTo((DateTimeValue) row[keyOrdinal]) < 0))
				maxTime = (DateTimeValue) row[keyOrdinal];
		}
		if (impacter != null)
			impacter.notify(root.getTable(), count);

		// the window's result row
		InMemoryResultSet result = new InMemoryResultSet(new ColumnMetadata[] { ColumnInfo.of(0, "LAST_RECORD_MAX_TIME", Types.TIMESTAMP, 0, false),
			ColumnInfo.of(1, "AFFECTED_ROWS", Types.INTEGER, 0, false), ColumnInfo.of(2, "LAST_ERROR_MESSAGE", Types.VARCHAR, 0, false) });
		Vector<Object> row = new Vector<Object>();
		row.add(maxTime);
		row.add(count);
		row.add(null);
		result.addRow(row);
		return new RowCursor(result);
	}

	/**
	 * Closes the cache connection this command opened; a second call does nothing.
	 */
	@Override
	public void release() throws Exception
	{
		if (cache != null)
		{
			DataConnection c = cache;
			cache = null;
			c.close();
		}
		super.release();
	}

	/**
	 * The source itself when neither CacheDriver nor CacheConnection is set, else a connection made
	 * by ProviderFactory from them and opened once.
	 */
	private DataConnection cacheConnection(DataConnection from) throws Exception
	{
		if (cache == null)
		{
			ReplicationSettings s = ReplicationSettings.create(connection.getProperties(false));
			if (StringUtil.isEmpty(s.cacheProvider) && StringUtil.isEmpty(s.cacheConnection))
				return from;
			Hashtable<String, String> p = new Hashtable<String, String>();
			p.put("providername", StringUtil.ifNull(s.cacheProvider, ""));
			p.put("connectionstring", StringUtil.ifNull(s.cacheConnection, ""));
			DataConnection c = new ProviderFactory(connection.getLog()).createConnection(s.cacheProvider, p);
			c.open();
			cache = c;
		}
		return cache;
	}

	/**
	 * The key columns of the query's table among the columns read; none for a query over
	 * several tables or a table without key metadata.
	 */
	private List<String> keyColumns(SelectQuery query, ColumnInfo[] columns) throws Exception
	{
		List<String> keys = new ArrayList<String>();
		if (query.getTables().size() != 1)
			return keys;
		TableName t = query.getTable();
		TableMetadata read = new TableMetadata(columns);
		for (ColumnInfo c : connection.getColumns(t.getCatalog(), t.getSchema(), t.getName()))
		{
			int i = read.indexOf(c.getName(), null);
			if (c.isKey() && i > -1)
				keys.add(columns[i].getName());
		}
		return keys;
	}

	private static String createTable(String table, ColumnInfo[] columns, List<String> keys)
	{
		StringBuilder sb = new StringBuilder("CREATE TABLE " + table + " (");
		for (int i = 0; i < columns.length; i++)
		{
			int scale = TypeMapper.defaultScale(columns[i].getSqlType());
			sb.append(i > 0 ? ", " : "").append("[" + columns[i].getName() + "] ").append(JDBCType.valueOf(columns[i].getSqlType()).getName());
			// a decimal keeps the column's precision and the default scale, not the database's scale 0
			if (scale > 0)
				sb.append("(" + columns[i].getPrecision() + ", " + scale + ")");
		}
		for (int i = 0; i < keys.size(); i++)
			sb.append(i > 0 ? ", [" : ", PRIMARY KEY ([").append(keys.get(i)).append(i == keys.size() - 1 ? "])" : "]");
		return sb.append(")").toString();
	}

	private static boolean empty(ColumnMetadata[] columns)
	{
		return columns == null || columns.length == 0;
	}

	private static boolean hasRow(DataConnection c, String sql, ParameterList params) throws Exception
	{
		ResultRows rows = c.executeRows(new Command(new Request(sql, null), 1), params, 0);
		try
		{
			return rows.next();
		}
		finally
		{
			rows.close();
		}
	}
}
