/*
 * The table is locked by another thread.
 */
package AlvoDex;

public class TableLockedException extends Exception
{
	public TableLockedException(String name)
	{
		super("The table '" + name + "' is locked.");
	}
}
