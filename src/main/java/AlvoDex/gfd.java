/*
 * Another name for TableMetadata, used by SyncStatusStore: e(name, table) is indexOf.
 */
package AlvoDex;

class gfd extends TableMetadata
{
	public gfd (kte[] columns)
	{
		super (java.util.Arrays.copyOf (columns, columns.length, ColumnInfo[].class));
	}

	public int e (String name, String table)
	{
		return indexOf (name, table);
	}
}
