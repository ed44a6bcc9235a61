/*
 * ByteSequence under the short names the key parameter holders use: c clears, d is the length, b()
 * copies the content out and b(value) replaces it.
 */
package AlvoDex;

class aac extends ByteSequence
{
	void c ()
	{
		reset ();
	}

	int d ()
	{
		return getLength ();
	}

	byte [] b ()
	{
		return toByteArray ();
	}

	void b (byte [] value)
	{
		assign (value);
	}
}
