/*
 * A select-list column that comes from a joined table.
 */
package AlvoDex;

public class JoinColumn extends ColumnReference
{
	public JoinColumn(TableName table, String name)
	{
		super(table, name);
	}
}
