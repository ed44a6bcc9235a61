/*
 * Holds a key and an IV as public, mutable byte arrays.
 */
package AlvoDex;

class KeyIvPair
{	
	public KeyIvPair()
	{
	}
	
	public byte[] key;
	public byte[] iv;
}
