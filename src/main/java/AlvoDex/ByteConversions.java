/*
 * Static conversions between strings, numbers and byte arrays for the byte buffers. Strings
 * without an encoding use ISO-8859-1, which maps bytes 0..255 to chars one to one; an unknown
 * encoding throws ByteSequenceException.
 */
package AlvoDex;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class ByteConversions
{
	static byte[] toBytes (String s)
	{
		return s.getBytes (StandardCharsets.ISO_8859_1);
	}

	static byte[] copyRange (byte[] b, int start, int len)
	{
		return Arrays.copyOfRange (b, start, start + len);
	}

	static byte[] toBytes (String s, String enc)
	{
		if (enc == null)
			return toBytes (s);
		try
		{
			return s.getBytes (enc);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ByteSequenceException ("Unsupported encoding: " + enc);
		}
	}

	static byte[] toDigits (int v)
	{
		return toDigits (v, 10);
	}

	static byte[] toDigits (int v, int radix)
	{
		return toBytes (Integer.toString (v, radix));
	}

	// The low n bytes of v, most significant first.
	static byte[] toBigEndian (long v, int n)
	{
		byte[] res = new byte[n];
		for (int i = n - 1; i >= 0; i--, v >>>= 8)
			res[i] = (byte) v;
		return res;
	}

	static String toString (byte[] b, int start, int len)
	{
		return new String (b, start, len, StandardCharsets.ISO_8859_1);
	}

	static String toString (byte[] b, int start, int len, String enc)
	{
		if (enc == null)
			return toString (b, start, len);
		try
		{
			return new String (b, start, len, enc);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ByteSequenceException ("Unsupported encoding: " + enc);
		}
	}
}
