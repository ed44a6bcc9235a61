/*
 * Base of the key parameter holders: they clear and test their values, and clone.
 */
package AlvoDex;

public abstract class KeyParamsBase implements Cloneable
{
	public abstract void reset ();

	public abstract boolean isEmpty ();
}
