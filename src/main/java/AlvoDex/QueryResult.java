/*
 * What running a statement gives: rows to read (next, then getValue by column position) with
 * their column metadata, or for a statement that changes data the number of rows changed.
 */
package AlvoDex;

public interface QueryResult {
	boolean next() throws Exception;

	Object getValue(int index) throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	/**
	 * The rows changed, or -1 for a result with rows.
	 */
	int getUpdateCount();
}
