/*
 * Maps integer handles to bea entries built from value arrays, with a lazily created umc kept
 * alongside.
 */
package AlvoDex;

import java.util.Hashtable;

class ObjectRegistry
{
	private Hashtable<Integer, bea> entries = new Hashtable<Integer, bea> ();
	private umc extra;
	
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
		
		bea ph = new bea (this, values);
		entries.put (handle, ph);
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
	
	public bea get (int handle)
	{
		if (containsKey (handle))
		{
			bea res = entries.get (handle);
			return res;
		}
		return null;
	}
	
	umc getExtra ()
	{
		// Created on first request and reused afterwards.
		if (extra == null)
			extra = new umc ();
		return extra;
	}
}
