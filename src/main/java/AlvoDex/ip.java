/*
 * Another name for ComparisonOperator, used by SyncStatusStore.
 */
package AlvoDex;

class ip
{
	public static final ComparisonOperator EQUAL = ComparisonOperator.EQUAL;
}
