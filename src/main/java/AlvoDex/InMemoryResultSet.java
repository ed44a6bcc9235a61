/*
 * Serves rows held in memory through the ResultRows cursor interface, with rowIndex at -1 before
 * the first row and moved by next() and previous(). Column metadata is fixed at construction and
 * tells the typed getter when to convert.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Vector;

public class InMemoryResultSet implements ResultRows
{
	private ColumnMetadata[] columns;
	private ArrayList<Vector> rows = new ArrayList<Vector> ();
	private int rowIndex = -1;
	private TextValueConverter converter;
	
	public InMemoryResultSet (ColumnMetadata[] columns)
	{
		this.columns = columns;
		this.converter = TextValueConverter.INSTANCE;
	}
	
	public void addRow (Vector row)
	{
		this.rows.add (row);
	}
	
	public boolean previous () throws Exception
	{
		if (rowIndex <= 0)
			return false;
		rowIndex--;
		return true;
	}

	public boolean next () throws Exception
	{
		// With no rows, size() - 1 is -1, equal to the starting index, so the first call returns
		// false.
		if (rowIndex == rows.size () - 1)
			return false;
		rowIndex++;
		return true;
	}

	public boolean hasRow (int n) throws Exception
	{
		if (n < 0 || n >= rows.size ())
			return false;
		return true;
	}

	/**
	 * Clears the rows and rewinds the cursor, so the set is empty after closing.
	 */
	public void close () throws Exception
	{
		rowIndex = -1;
		rows = new ArrayList<Vector> ();
	}

	public ColumnMetadata[] getColumns () throws Exception
	{
		return columns;
	}

	public Object getValue (int columnOrdinal) throws Exception
	{
		Vector row = rows.get (rowIndex);
		return row.get (columnOrdinal);
	}

	public Object getValue (int columnOrdinal, int targetType) throws Exception
	{
		Vector row = rows.get (rowIndex);
		Object value = row.get (columnOrdinal);
		if (value == null)
			return value;

		// A requested type that differs from the column's SQL type triggers conversion from the
		// value's string form using the column precision; nulls returned above skip this.
		if (targetType != columns[columnOrdinal].getSqlType ())
		{
			int precision = columns[columnOrdinal].getPrecision ();
			return converter.convert (String.valueOf (value), targetType, precision);
		}
		return value;		
	}

	public int getValueCount ()
	{
		Vector row = rows.get (rowIndex);
		return row.size ();
	}

	public int getUpdateCount ()
	{
		return -1;
	}

	public void setEventHandler (RowEventHandler handler)
	{
	}
}
