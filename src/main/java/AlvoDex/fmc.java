/*
 * Another name for Comparison, used by SyncStatusStore.
 */
package AlvoDex;

class fmc extends Comparison
{
	public fmc (Expression left, ComparisonOperator operator, Expression right)
	{
		super (left, operator, right);
	}
}
