/*
 * Entry of an ObjectRegistry: its owner and a copy of the values it was put with.
 */
package AlvoDex;

class RegistryEntry
{
	private ObjectRegistry owner;
	private Object[] values;
	
	public RegistryEntry (ObjectRegistry owner, Object[] values)
	{
		this.owner = owner;
		this.values = values.clone ();
	}
	
	public ObjectRegistry getOwner ()
	{
		return owner;
	}
	
	public Object[] getValues ()
	{
		return values;
	}
}
