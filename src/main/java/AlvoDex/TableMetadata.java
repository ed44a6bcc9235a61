/*
 * The columns of a table or a result (a ColumnSet), found by name in any letter case.
 */
package AlvoDex;

public class TableMetadata extends ColumnSet
{
	public TableMetadata(ColumnInfo[] columns)
	{
		super(columns);
	}

	public ColumnInfo[] getColumns()
	{
		return toArray();
	}

	/**
	 * The position of the column named name, or -1. The table is not compared: the columns are
	 * those of one table or one result.
	 */
	public int indexOf(String name, String table)
	{
		for (int i = 0; i < size(); i++)
		{
			if (StringUtil.equalsIgnoreCase(name, get(i).getName()))
				return i;
		}
		return -1;
	}

	public boolean hasColumn(String name)
	{
		return indexOf(name, null) > -1;
	}

	/**
	 * The column's name as the metadata spells it.
	 */
	public String getColumnName(String name) throws StatementException
	{
		int i = indexOf(name, null);
		if (i < 0)
			throw new StatementException("Metadata", "The column '" + name + "' does not exist.");
		return get(i).getName();
	}
}
