/*
 * A command's result: rows read with next and getValue, or (CursorPage) a count of affected rows.
 * The base reports no rows; reset rewinds the position, which copyStateTo passes to a copy.
 */
package AlvoDex;

public abstract class ResultCursor {
	protected int position = -1;

	public abstract void visit(CursorVisitor visitor);

	// Navigation: the base cannot look ahead, so it reports no movement.
	public boolean hasNext() throws Exception {
		return false;
	}

	public boolean hasPrevious() throws Exception {
		return false;
	}

	public boolean skip(int skip) throws Exception {
		return false;
	}

	public abstract int getCount();

	public abstract int getRemaining();

	public abstract ResultCursor copy() throws Exception;

	public void reset() throws Exception {
		position = -1;
	}

	protected void copyStateTo(ResultCursor copy) {
		copy.position = position;
	}

	public boolean next() throws Exception {
		return false;
	}

	public Object getValue(int ordinal, int sqlType) throws Exception {
		throw new IllegalStateException("No current row.");
	}

	public ColumnInfo[] getColumns() throws Exception {
		return new ColumnInfo[0];
	}

	public void close() throws Exception {
	}
}
