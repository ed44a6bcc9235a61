/*
 * The result of a statement that changes data or schema: the row count, and for an insert the
 * target table's columns and the value given to its generated column (null when none).
 */
package AlvoDex;

public class UpdateResult implements QueryResult {
	private final int count;
	private final ColumnSet columns;
	private final String lastId;

	public UpdateResult(int count) {
		this(count, null, null, DataMode.DEFAULT);
	}

	public UpdateResult(int count, ColumnSet columns, String lastId, DataMode mode) {
		this.count = count;
		this.columns = columns != null ? columns : new ColumnSet();
		this.lastId = lastId;
	}

	@Override
	public boolean next() {
		return false;
	}

	@Override
	public Object getValue(int index) {
		throw new IllegalStateException("An update result has no rows.");
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns.toArray();
	}

	@Override
	public int getUpdateCount() {
		return count;
	}

	public String getLastId() {
		return lastId;
	}
}
