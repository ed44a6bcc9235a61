/*
 * Another name for UpdateStatement, used by SyncStatusStore.
 */
package AlvoDex;

class yab extends UpdateStatement
{
	public yab (AstNode parent)
	{
	}
}
