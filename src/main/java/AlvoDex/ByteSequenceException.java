/*
 * Unchecked error of the byte buffer and its string conversions: out of memory or an unknown
 * encoding.
 */
package AlvoDex;

class ByteSequenceException extends RuntimeException
{
	ByteSequenceException (String message)
	{
		super (message);
	}
}
