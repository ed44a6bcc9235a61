/*
 * A ResultCursor over the rows of a ResultRows cursor (such as an InMemoryResultSet): next,
 * getValue, getColumns and close go to the cursor; getCount is the rows read so far, getRemaining
 * -1 (not known).
 */
package AlvoDex;

public class RowCursor extends ResultCursor {
	private final ResultRows rows;

	public RowCursor(ResultRows rows) {
		this.rows = rows;
	}

	@Override
	public void visit(CursorVisitor visitor) {
	}

	@Override
	public boolean next() throws Exception {
		if (!rows.next()) {
			return false;
		}
		position++;
		return true;
	}

	@Override
	public Object getValue(int ordinal, int sqlType) throws Exception {
		return rows.getValue(ordinal, sqlType);
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		ColumnMetadata[] columns = rows.getColumns();
		return java.util.Arrays.copyOf(columns, columns.length, ColumnInfo[].class);
	}

	@Override
	public void close() throws Exception {
		rows.close();
	}

	@Override
	public int getCount() {
		return position + 1;
	}

	@Override
	public int getRemaining() {
		return -1;
	}

	@Override
	public ResultCursor copy() throws Exception {
		RowCursor copy = new RowCursor(rows);
		copyStateTo(copy);
		return copy;
	}
}
