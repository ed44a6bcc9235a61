/*
 * CryptoException raised by the AES-GCM spec and its transforms.
 */
package AlvoDex;

public class GcmCryptoException extends CryptoException
{
	public GcmCryptoException(String message)
	{
		super(message);
	}
}
