/*
 * Unchecked error of the byte buffer and its string conversions: out of memory or an unknown
 * encoding.
 */
package AlvoDex;

class qhd extends RuntimeException
{
	qhd (String message)
	{
		super (message);
	}
}
