/*
 * Another name for ParameterReference, used by SyncStatusStore.
 */
package AlvoDex;

class vya extends ParameterReference
{
	public vya (String name)
	{
		super (name);
	}
}
