/*
 * Another name for ColumnReference, used by SyncStatusStore: a column, or a column with the value
 * it is set to.
 */
package AlvoDex;

class mrb extends ColumnReference
{
	public mrb (String name)
	{
		super (name);
	}

	public mrb (String name, Expression value)
	{
		super (name, value);
	}
}
