/*
 * Another name for InsertStatement, used by SyncStatusStore.
 */
package AlvoDex;

class rxe extends InsertStatement
{
	public rxe (AstNode parent)
	{
	}
}
