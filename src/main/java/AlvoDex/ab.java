/*
 * Common base of UPDATE and INSERT as SyncStatusStore builds them: a(table), a(columns with their
 * values), a(WHERE condition).
 */
package AlvoDex;

public abstract class ab extends SqlStatement
{
	public void a (TableName table)
	{
		setTable (table);
	}

	public void a (NodeList<ColumnExpression> columns)
	{
		setColumns (columns);
	}

	public void a (Condition where)
	{
		setWhere (where);
	}
}
