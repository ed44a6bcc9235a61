/*
 * Another name for QueryParameter, used by SyncStatusStore.
 */
package AlvoDex;

class qh extends QueryParameter
{
	public qh (String name, int type, Object value)
	{
		super (name, type, value);
	}
}
