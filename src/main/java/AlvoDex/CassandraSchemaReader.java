/*
 * Reads keyspace metadata from Cassandra system tables and turns it into SchemaObject and
 * ColumnInfo records. Each reader picks its query by the connection's major version: system_schema
 * tables from 3 on, system.schema_* tables before that. It puts the quote-escaped keyspace and
 * table into the query's {0} and {1} slots and reads rows by column position. readColumns and
 * readPartitionKeys share toCqlTypeCode and the same varint and precision overrides.
 * readResultColumns instead runs the caller's SELECT with a computed LIMIT, derives metadata from
 * the result, and adds VARCHAR columns for names collected from collection values.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import com.datastax.oss.protocol.internal.ProtocolConstants;

final class CassandraSchemaReader
{
	/**
	 * Precision given to DOUBLE and FLOAT columns by every column reader, replacing whatever
	 * TypeMapper.getDimensions returned.
	 */
	public static final int DEFAULT_PRECISION = 62;
	/**
	 * Used as both key and value in a column's property table to mark it as a clustering column.
	 */
	public static final String CLUSTERING_COLUMN_KEY = "CLUSTERING COLUMN";

	/**
	 * The schema argument is stored as the keyspace and goes into every query; catalog is only
	 * copied into each record built.
	 */
	public CassandraSchemaReader(DbConnection connection, String catalog, String schema)
	{
		this.connection = connection;
		this.catalog = catalog;
		this.keyspace = schema;
	}

	public SchemaObject[] readTables() throws Exception
	{
		String query;
		// Both queries return the table name in column 0, which is the only value read from each
		// row.
		if (connection.getMajorVersion() >= 3)
		{
			query = TABLES_QUERY;
		}
		else
		{
			query = LEGACY_TABLES_QUERY;
		}

		RecordList tables = new RecordList();

		String formatted = Text.format(query, new String[]{ quoteLiteral(keyspace) });
		ResultSetReader reader = new ResultSetReader(connection, formatted, false);
		while (reader.next())
		{
			String tableName = reader.getValue(0).toString();
			// Each row becomes a TABLE record whose remaining descriptor fields are null or false.
			tables.add(new SchemaObject(catalog, keyspace, tableName, "TABLE", null, null, false, null));
		}

		reader.close();

		return tables.toArray();
	}

	public SchemaObject[] readViews() throws Exception
	{
		// Views are read only from system_schema.views, so servers below major version 3 get an
		// empty array and no query is run.
		if (connection.getMajorVersion() < 3)
		{
			return new SchemaObject[0];
		}
		else
		{
			RecordList views = new RecordList();

			String formatted = Text.format(VIEWS_QUERY, new String[]{ quoteLiteral(keyspace) });
			ResultSetReader reader = new ResultSetReader(connection, formatted, false);
			while (reader.next())
			{
				String viewName = reader.getValue(0).toString();
				views.add(new SchemaObject(catalog, keyspace, viewName, "VIEW", null, null, false, null));
			}

			reader.close();

			return views.toArray();
		}
	}

	public ColumnInfo[] readColumns(String table) throws Exception
	{
		String query;
		// Column 1 of the chosen query is kind (3+), type (2) or index_name (below 2), and column
		// 2 is type or validator. Validator values are marshal class names, which toCqlTypeCode
		// also accepts.
		if (connection.getMajorVersion() >= 3)
		{
			query = COLUMNS_KIND_QUERY;
		}
		else if (connection.getMajorVersion() >= 2)
		{
			query = COLUMNS_TYPE_QUERY;
		}
		else
		{
			query = COLUMNS_INDEX_QUERY;
		}

		ColumnCollector columns = new ColumnCollector();

		// Below major version 2 the partition key columns come from key_aliases, so they are added
		// first and take indices 0, 1 and so on.
		if (connection.getMajorVersion() < 2)
		{
			ColumnInfo[] partitionKeys = readPartitionKeys(table, 0);
			for (int i = 0; i < partitionKeys.length; ++i)
			{
				columns.add(partitionKeys[i]);
			}
		}

		// Folding happens before formatting so the same value is used in the WHERE clause and in
		// the per-row table check below.
		if (!connection.getSettings().caseSensitive)
		{
			table = Text.fold(table);
		}
		String formatted = Text.format(query, new String[]{ quoteLiteral(keyspace), quoteLiteral(table) });
		ResultSetReader reader = new ResultSetReader(connection, formatted, false);
		// Numbering continues after any prepended partition keys: with two keys, the first column
		// read here gets index 2.
		int index = columns.count();
		while (reader.next())
		{
			// Rows whose column 3 table name differs from the requested one, ignoring case, are
			// skipped, as are rows with a null or blank column name.
			if (!Text.equalsIgnoreCase(table, reader.getValue(3).toString())) continue;

			String name = Text.orDefault((String)reader.getValue(0), "");
			if (Text.isBlank(name)) continue;

			// Only the exact strings partition_key and clustering set the key flags; any other
			// value, null included, leaves both false.
			String kind = reader.getValue(1) != null ? reader.getValue(1).toString() : null;
			boolean partitionKey = false;
			boolean clusteringKey = false;
			if (PARTITION_KEY_KIND.equals(kind))
			{
				partitionKey = true;
			}
			else if (CLUSTERING_KIND.equals(kind))
			{
				clusteringKey = true;
			}
			
			String type = reader.getValue(2).toString();
			// Columns whose type is the word empty, in any case, are left out of the result.
			if (Text.equalsIgnoreCase("empty", type)) continue;

			int cqlCode = toCqlTypeCode(type);
			String nativeName = TypeNames.getTypeName(cqlCode);
			int dataType = TypeNames.getSqlType(cqlCode);
			
			// VARINT is what toCqlTypeCode assigns to varint; with the varintAsText setting the
			// column takes the name for the VARCHAR code, the text code, and VARCHAR as its SQL
			// type.
			if (cqlCode == ProtocolConstants.DataType.VARINT && connection.getSettings().varintAsText) // varint reported as text
			{
				nativeName = TypeNames.getTypeName(ProtocolConstants.DataType.VARCHAR);
				dataType = java.sql.Types.VARCHAR;
			}
			
			// Partition key columns are marked not nullable; every other column, clustering
			// columns included, is nullable.
			boolean nullable = !partitionKey;
			int[] dims = TypeMapper.getDimensions(dataType, null, null);
			int length = dims[0];
			int scale = dims[1];
			int precision = dims[2];
			
			// DECIMAL always reports precision 255, and DOUBLE or FLOAT report DEFAULT_PRECISION,
			// overriding the dimensions above.
			if (dataType == java.sql.Types.DECIMAL)
			{
				precision = 255;
			}
			else if (dataType == java.sql.Types.DOUBLE || dataType == java.sql.Types.FLOAT)
			{
				precision = DEFAULT_PRECISION;
			}
			
			Hashtable props = new Hashtable();
			// Only clustering columns get a property entry; all other columns get an empty table.
			if (clusteringKey)
			{
				props.put(CLUSTERING_COLUMN_KEY, CLUSTERING_COLUMN_KEY);
			}

			columns.add(new ColumnInfo(index++, name, catalog, keyspace, 
				table, table, name, name, dataType, length, scale, 
				precision, nativeName, false, false, false, nullable,
				false, partitionKey, false, null, null, props));
		}

		reader.close();

		return columns.toArray(); 
	}

	private ColumnInfo[] readPartitionKeys(String table, int index) throws Exception
	{
		// Only servers below major version 2 are queried for key_aliases; newer ones get an empty
		// array.
		if (connection.getMajorVersion() > 1) return new ColumnInfo[0];

		String query = KEY_ALIASES_QUERY;
		if (!connection.getSettings().caseSensitive)
		{
			table = Text.fold(table);
		}
		String formatted = Text.format(query, new String[]{ quoteLiteral(keyspace), quoteLiteral(table) });
		ResultSetReader reader = new ResultSetReader(connection, formatted, false);
		ColumnCollector columns = new ColumnCollector();
		// The index argument seeds the numbering, so the returned columns are numbered index,
		// index+1 and so on.
		int count = index;
		while (reader.next())
		{
			String name = (String)reader.getValueAs(0, java.sql.Types.VARCHAR);
			// A value wrapped as ["..."] loses two characters at each end, so ["id"] becomes id;
			// any other value is used as is.
			if (name.startsWith("[\"") && name.endsWith("\"]"))
			{
				name = name.substring(2, name.length() - 2);
			}
			
			// Column 1 is key_validator, a marshal class name or CQL type that toCqlTypeCode maps
			// to a code.
			int cqlCode = toCqlTypeCode((String)reader.getValueAs(1, java.sql.Types.VARCHAR));
			String nativeName = TypeNames.getTypeName(cqlCode);
			int dataType = TypeNames.getSqlType(cqlCode);

			if (cqlCode == ProtocolConstants.DataType.VARINT && connection.getSettings().varintAsText) // varint reported as text
			{
				nativeName = TypeNames.getTypeName(ProtocolConstants.DataType.VARCHAR);
				dataType = java.sql.Types.VARCHAR;
			}

			// Key columns read here are never nullable.
			boolean nullable = false;
			// Unlike readColumns, this passes the type's default length and scale to getDimensions
			// as decimal strings.
			int[] dims = TypeMapper.getDimensions(dataType, 
				TypeMapper.defaultLength(dataType) + "",
				TypeMapper.defaultScale(dataType) + "");
			int length = dims[0];
			int scale = dims[1];
			int precision = dims[2];
			
			if (dataType == java.sql.Types.DECIMAL)
			{
				precision = 255;
			}
			else if (dataType == java.sql.Types.DOUBLE || dataType == java.sql.Types.FLOAT)
			{
				precision = DEFAULT_PRECISION;
			}
			
			columns.add(new ColumnInfo(count++, name, catalog, 
				keyspace, table, table, name, name, dataType, 
				length, scale, precision, nativeName, false, false, 
				false, nullable, true, true, false, null, null, null));
		}

		reader.close();

		return columns.toArray(); 
	}

	/**
	 * Runs the caller's SELECT once, limited by buildSelectQuery. It returns metadata for each
	 * result column, followed by one VARCHAR column for every collected name that passes the
	 * schema filters.
	 */
	public ColumnInfo[] readResultColumns(Capabilities capabilities, 
		SelectQuery query, FilterSet<FilterItem> schemaFilters) throws Exception
	{
		ArrayList columns = new ArrayList();
		ArrayList collections = new ArrayList();
		String table = query.getTableName();

		String selectQuery = buildSelectQuery(capabilities, query, connection.getSettings().caseSensitive);
		ResultSetReader reader = new ResultSetReader(connection, selectQuery, false);
		ResultColumn[] metaColumns = reader.getColumns();

		// first, capture all potential collection columns
		while (reader.next())
		{
			// Every row is scanned, not just the first, so names from collection values in any row
			// are gathered.
			for (int ci = 0; ci < metaColumns.length; ++ci)
			{
				Object value = reader.getValue(ci);
				// This requires the query's selected columns to line up by position with the
				// result columns.
				FilterItem infoColumn = query.getColumns().get(ci);
				
				// Only Object[] and Hashtable values go to ValueCollector.collect, which adds
				// names to collections that are later read as strings.
				if (value instanceof Object[] || value instanceof Hashtable)
				{
					ValueCollector.collect(capabilities, infoColumn.getName(), value, collections);
				}
			}
		}

		reader.close();
		
		for (int i = 0; i < metaColumns.length; ++i)
		{
			ResultColumn info = metaColumns[i];
			String catalog = this.catalog;
			String schema = this.keyspace;
			String tableName = info.getTableName();
			String infoTable = info.getTableName();
			// A matching query column supplies the name and, when aliased, the label; otherwise
			// the driver's column name serves as both.
			FilterItem column = query.findColumn(table, info.getColumnName());
			String name = column != null ? column.getName() : info.getColumnName();
			String label = column != null && column.hasAlias() ? column.getAlias() : name;
			// The driver type is used as a code for TypeNames, and VARINT triggers the same varint
			// override as readColumns.
			int cqlCode = info.getType();
			String nativeName = TypeNames.getTypeName(cqlCode);
			int type = TypeNames.getSqlType(cqlCode);
			
			if (cqlCode == ProtocolConstants.DataType.VARINT && connection.getSettings().varintAsText) // varint reported as text
			{
				nativeName = TypeNames.getTypeName(ProtocolConstants.DataType.VARCHAR);
				type = java.sql.Types.VARCHAR;
			}
			
			int[] dims = TypeMapper.getDimensions(type, null, null);
			int length = dims[0];
			int scale = dims[1];
			int precision = dims[2];

			if (type == java.sql.Types.DECIMAL)
			{
				precision = 255;
			}
			else if (type == java.sql.Types.DOUBLE || type == java.sql.Types.FLOAT)
			{
				precision = DEFAULT_PRECISION;
			}
			
			// Every result column is reported as nullable, unsigned, and neither searchable nor
			// writable.
			boolean signed = false;
			boolean rowID = false; 
			boolean identity = false;
			boolean nullable = true;
			boolean searchable = false;
			boolean readOnly = false;
			boolean writable = false;

			columns.add(new ColumnInfo(i, label, catalog, schema, tableName, infoTable, name, label,
				type, length, scale, precision, nativeName, signed, rowID, identity, nullable, searchable,
				readOnly, writable, null, null, null));
		}

		// Add non-scalar columns
		int index = columns.size() > 0 ? columns.size() - 1 : -1;
		// index starts at the last scalar position, so the pre-increment below continues from
		// columns.size(): with three scalar columns the first added one gets 3, and with none it
		// gets 0.
		for (int i = 0; i < collections.size(); ++i)
		{
			String name = (String)collections.get(i);

			// Names rejected by matchesFilter are dropped; a null or empty filter set keeps them
			// all.
			if (!matchesFilter(schemaFilters, name)) continue;

			String catalog = this.catalog;
			String schema = this.keyspace;
			String tableName = table;
			String infoTable = table;
			FilterItem column = query.findColumn(table, name);
			String label = column != null && column.hasAlias() ? column.getAlias() : name;
			// Collection-derived columns always get VARCHAR with the native name string, whatever
			// their values held.
			String nativeName = "string";
			int type = java.sql.Types.VARCHAR;
			int[] dims = TypeMapper.getDimensions(type, null, null);
			int length = dims[0];
			int scale = dims[1];
			int precision = dims[2];
			
			boolean signed = false;
			boolean rowID = false; 
			boolean identity = false;
			boolean nullable = true;
			boolean searchable = false;
			boolean readOnly = false;
			boolean writable = false;

			columns.add(new ColumnInfo(++index, label, catalog, 
				schema, tableName, infoTable, name, label,
				type, length, scale, precision, nativeName, 
				signed, rowID, identity, nullable, searchable,
				readOnly, writable, null, null, null));
		}

		return (ColumnInfo[])columns.toArray(new ColumnInfo[columns.size()]);
	}

	/**
	 * Returns the first column whose name equals the given name ignoring case, or null when none
	 * does.
	 */
	public static ColumnInfo findColumn(ColumnInfo[] columns, String name)
		throws Exception
	{
		for (int i = 0; i < columns.length; ++i)
		{
			if (columns[i].getName().equalsIgnoreCase(name))
			{
				return columns[i];
			}
		}

		return null;
	}

	/**
	 * Maps a marshal class name or CQL type name to a native protocol type code
	 * (ProtocolConstants.DataType) by prefix, and anything unmatched gets VARCHAR, the text code.
	 * Order matters because prefixes overlap: timestamp and timeuuid are tested before time, and
	 * frozen<tuple before frozen<, or the shorter prefix would claim them.
	 */
	private static int toCqlTypeCode(String cqlType) 
    {
    	int cqlCode;
    	// Servers from 3.0 report frozen collections as frozen<list<...>>: they are the collection.
    	cqlType = cqlType.replaceFirst("^frozen<((list|set|map)<.*)>$", "$1");
    	if (cqlType.startsWith("org.apache.cassandra.db.marshal.AsciiType") || 
    		cqlType.startsWith("ascii"))
        {
            cqlCode = ProtocolConstants.DataType.ASCII;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.LongType") ||
        	cqlType.startsWith("bigint"))
        {
        	cqlCode = ProtocolConstants.DataType.BIGINT;
        }
        else if (cqlType.startsWith("counter"))
        {
        	cqlCode = ProtocolConstants.DataType.COUNTER;
        }
        else if (cqlType.startsWith("smallint"))
	    {
	    	cqlCode = ProtocolConstants.DataType.SMALLINT;
	    }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.BytesType") || 
    		cqlType.startsWith("blob"))
        {
            cqlCode = ProtocolConstants.DataType.BLOB;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.BooleanType") ||
    		cqlType.startsWith("boolean"))
        {
            cqlCode = ProtocolConstants.DataType.BOOLEAN;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.DecimalType") ||
        	cqlType.startsWith("decimal"))
        {
            cqlCode = ProtocolConstants.DataType.DECIMAL;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.DoubleType") ||
        	cqlType.startsWith("double"))
        {
            cqlCode = ProtocolConstants.DataType.DOUBLE;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.FloatType") ||
        	cqlType.startsWith("float"))
        {
            cqlCode = ProtocolConstants.DataType.FLOAT;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.InetAddressType") ||
			cqlType.startsWith("inet"))
        {
            cqlCode = ProtocolConstants.DataType.INET;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.Int32Type") ||
        	cqlType.startsWith("int"))
        {
            cqlCode = ProtocolConstants.DataType.INT;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.UTF8Type") ||
        	cqlType.startsWith("text"))
        {
            cqlCode = ProtocolConstants.DataType.VARCHAR;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.TimestampType") ||
        	cqlType.startsWith("timestamp"))
        {
            cqlCode = ProtocolConstants.DataType.TIMESTAMP;
        }
        else if (cqlType.startsWith("date"))
        {
        	cqlCode = ProtocolConstants.DataType.DATE;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.TimeUUIDType") ||
        	cqlType.startsWith("timeuuid"))
        {
            cqlCode = ProtocolConstants.DataType.TIMEUUID;
        }
        else if (cqlType.startsWith("time"))
        {
            cqlCode = ProtocolConstants.DataType.TIME;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.UUIDType") ||
        	cqlType.startsWith("uuid"))
        {
            cqlCode = ProtocolConstants.DataType.UUID;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.IntegerType") ||
        	cqlType.startsWith("varint"))
        {
            cqlCode = ProtocolConstants.DataType.VARINT;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.MapType") ||
        	cqlType.startsWith("map"))
        {
			cqlCode = ProtocolConstants.DataType.MAP;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.ListType") ||
			cqlType.startsWith("list<"))
        {
            cqlCode = ProtocolConstants.DataType.LIST;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.SetType") ||
			cqlType.startsWith("set<"))
        {
            cqlCode = ProtocolConstants.DataType.SET;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.TupleType") ||
			cqlType.startsWith("frozen<tuple"))
        {
            cqlCode = ProtocolConstants.DataType.TUPLE;
        }
        else if (cqlType.startsWith("org.apache.cassandra.db.marshal.UserType") ||
			cqlType.startsWith("frozen<"))
        {
            cqlCode = ProtocolConstants.DataType.UDT;
        }
		else if (cqlType.startsWith("tinyint"))
		{
			cqlCode = ProtocolConstants.DataType.TINYINT;
		}
		else
		{
			cqlCode = ProtocolConstants.DataType.VARCHAR;
		}

        return cqlCode;
    }
	
	/**
	 * Caps the row count at the capabilities' max rows. With getMaxRows 100, a query limit of 20
	 * gives LIMIT 20, a limit of 500 gives 100, and a limit of 0 or less gives 100.
	 */
	private static String buildSelectQuery(Capabilities capabilities, SelectQuery inQuery, boolean quoted) throws Exception
	{
		int total = capabilities.getMaxRows();
		int count = total;
		int limit = inQuery.getLimit();
		
        if (limit > 0)
        {
        	count = limit < total ? limit : total;
        }
		
		// The quoted flag comes from the caseSensitive setting; the caller's statement is
		// re-serialized with the computed LIMIT added.
		SqlBuilder builder = SqlBuilderFactory.create(quoted, false);
		builder.addStatement(inQuery);
		builder.addLimit(new ValueNode(new Token(TokenType.NUMBER, count + "")), null);

		return builder.toSql();
	}
	
	/**
	 * Keeps a name when the filter set is null or empty, and otherwise only when some
	 * PatternFilter in it matches; filters of other types are ignored.
	 */
	private static boolean matchesFilter(FilterSet<FilterItem> schemaFilterSet, String name)
	{
		boolean include = false;
		
		if (null != schemaFilterSet)
		{
			if (schemaFilterSet == null || 0 == schemaFilterSet.size())
			{
				include = true;
			}
			else
			{
				Iterator it = schemaFilterSet.iterator();
				while (it.hasNext())
				{
					FilterItem filter = (FilterItem)it.next();
					
					if (filter instanceof PatternFilter && filter.matches(name))
					{
						include = true;
						break;
					}
				}
			}
		}
		else
		{
			include = true;
		}
		
		return include;
	}

	// Escapes single quotes for use inside a quoted CQL string literal.
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fixed at construction; the connection supplies the major version and settings checked on
	 * every read.
	 */
	private final DbConnection connection;
	private final String catalog;
	private final String keyspace;

	/**
	 * Readers take results by position, so each select list must keep its column order.
	 */
	private static final String COLUMNS_INDEX_QUERY = "SELECT column_name, index_name, validator, columnfamily_name FROM system.schema_columns WHERE keyspace_name='{0}' AND columnfamily_name = '{1}'";
	private static final String COLUMNS_TYPE_QUERY = "SELECT column_name, type, validator, columnfamily_name FROM system.schema_columns WHERE keyspace_name='{0}' AND columnfamily_name = '{1}'";
	private static final String COLUMNS_KIND_QUERY = "SELECT column_name, kind, type, table_name FROM system_schema.columns WHERE keyspace_name='{0}' AND table_name = '{1}'"; 
	private static final String KEY_ALIASES_QUERY = "SELECT key_aliases, key_validator FROM system.schema_columnfamilies WHERE keyspace_name='{0}' AND columnfamily_name = '{1}'";
	private static final String LEGACY_TABLES_QUERY = "SELECT columnfamily_name FROM system.schema_columnfamilies WHERE keyspace_name='{0}'";
	private static final String TABLES_QUERY = "SELECT table_name FROM system_schema.tables WHERE keyspace_name='{0}'";
	private static final String VIEWS_QUERY = "SELECT view_name FROM system_schema.views WHERE keyspace_name='{0}'";

	/**
	 * kind column values that set the partition and clustering flags in readColumns.
	 */
	private static final String PARTITION_KEY_KIND = "partition_key";
	private static final String CLUSTERING_KIND = "clustering";
}
