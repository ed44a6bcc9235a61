/*
 * Asks a source for the keys of rows deleted since a time (only where ReplicationSupportDeleted).
 */
package AlvoDex;

public class DeletedRowsQuery extends SelectQuery
{
	public DeletedRowsQuery(AstNode parent)
	{
	}
}
