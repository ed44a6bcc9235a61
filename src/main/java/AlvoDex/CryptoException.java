/*
 * Error from a cipher spec or transform: a key or IV of a size the spec does not allow, or a cipher
 * that refuses its input (a wrong key length, a GCM tag that does not match). Code 105, the
 * parameter error.
 */
package AlvoDex;

public class CryptoException extends CodedException
{
	public CryptoException(String message)
	{
		super(105, message);
	}
}
