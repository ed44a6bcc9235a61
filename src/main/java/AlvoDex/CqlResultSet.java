/*
 * Rows of a CQL query as the driver reads them (collections converted, see ResultSetReader), up to
 * a row limit, with columns described from the result's metadata. Pages are fetched as rows are
 * read.
 */
package AlvoDex;

public class CqlResultSet implements QueryResult {
	final ResultSetReader reader;
	private final SchemaContext context;
	private final RowLimit limit;
	private int rows;

	/**
	 * The requested columns and the mode are not needed: the result names its columns (aliases
	 * included).
	 */
	public CqlResultSet(CassandraSession session, String cql, ElementList columns, SchemaContext context,
			DataMode mode, RowLimit limit) {
		this(new ResultSetReader(session, cql, false), context, limit);
	}

	CqlResultSet(ResultSetReader reader, SchemaContext context, RowLimit limit) {
		this.reader = reader;
		this.context = context;
		this.limit = limit;
	}

	@Override
	public boolean next() {
		if (!limit.allows(rows) || !reader.next()) {
			return false;
		}
		rows++;
		return true;
	}

	@Override
	public Object getValue(int index) throws Exception {
		return reader.getValue(index);
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return context.describe(reader.getColumns());
	}

	@Override
	public int getUpdateCount() {
		return -1;
	}
}
