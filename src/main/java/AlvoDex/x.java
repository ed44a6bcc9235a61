/*
 * Another name for Command, used by SyncStatusStore.
 */
package AlvoDex;

class x extends Command
{
	public x (Request request, int mode)
	{
		super (request, mode);
	}
}
