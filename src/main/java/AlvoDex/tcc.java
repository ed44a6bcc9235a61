/*
 * Makes the exported key values of a gyb canonical, field by field, the same way ooc does for the
 * buffers; null fields stay null.
 */
package AlvoDex;

class tcc
{
	static void a (gyb key)
	{
		key.a = strip (key.a);
		key.b = strip (key.b);
		key.c = strip (key.c);
		key.d = strip (key.d);
		key.f = strip (key.f);
	}

	private static byte [] strip (byte [] value)
	{
		if (value == null)
			return null;
		ByteSequence buf = new ByteSequence ();
		buf.assign (value);
		ooc.a (buf);
		return buf.toByteArray ();
	}
}
