/*
 * Another name for TableName, used by SyncStatusStore.
 */
package AlvoDex;

class bxe extends TableName
{
	public bxe (String name)
	{
		super (name);
	}
}
