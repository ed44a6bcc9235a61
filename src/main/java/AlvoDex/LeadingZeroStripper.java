/*
 * Makes an imported key value canonical: an unsigned big-endian number without leading zero bytes,
 * as BigInteger.toByteArray adds one for the sign. Empty buffers stay as they are.
 */
package AlvoDex;

class LeadingZeroStripper
{
	static void strip (ByteSequence buf)
	{
		byte [] value = buf.toByteArray ();
		int start = 0;
		while (start < value.length - 1 && value [start] == 0)
			start++;
		if (start > 0)
			buf.assign (ByteConversions.copyRange (value, start, value.length - start));
	}
}
