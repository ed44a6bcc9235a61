/*
 * Cursor over result rows: hasRow(n) tells whether row n is there, getValue(n) is the raw value
 * and getValue(n, type) the value as the java.sql.Types type, getValueCount() the number of
 * values in the row.
 */
package AlvoDex;

public interface ResultRows
{
	boolean previous () throws Exception;
	boolean next () throws Exception;
	boolean hasRow (int n) throws Exception;
	void close () throws Exception;
	ColumnMetadata[] getColumns () throws Exception;
	Object getValue (int columnOrdinal) throws Exception;
	Object getValue (int columnOrdinal, int targetType) throws Exception;
	int getValueCount ();
	int getUpdateCount ();
	void setEventHandler (RowEventHandler handler);
}
