/*
 * Maps integer handles to RegistryEntry objects built from value arrays, with a lazily created
 * RegistryExtra kept alongside.
 */
package AlvoDex;

import java.util.Hashtable;

class ObjectRegistry
{
	private Hashtable<Integer, RegistryEntry> entries = new Hashtable<Integer, RegistryEntry> ();
	private RegistryExtra extra;
	
	public ObjectRegistry ()
	{
	}
	
	public void put (int handle, Object[] values)
	{
		// A null array is ignored and leaves any existing entry for the handle in place; otherwise
		// the new entry replaces the old one.
		if (values == null)
			return;
		if (containsKey (handle))
			remove (handle);
		
		entries.put (handle, new RegistryEntry (this, values));
	}
	
	public void remove (int handle)
	{
		if (containsKey (handle))
			entries.remove (handle);
	}
	
	public boolean containsKey (int handle)
	{
		if (entries.containsKey (handle))
			return true;
		return false;
	}
	
	public RegistryEntry get (int handle)
	{
		if (containsKey (handle))
		{
			return entries.get (handle);
		}
		return null;
	}
	
	RegistryExtra getExtra ()
	{
		// Created on first request and reused afterwards.
		if (extra == null)
			extra = new RegistryExtra ();
		return extra;
	}
}
