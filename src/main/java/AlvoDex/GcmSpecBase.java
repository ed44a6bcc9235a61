/*
 * Base of the AES-GCM spec: CipherSpecBase, raising GcmCryptoException.
 */
package AlvoDex;

public abstract class GcmSpecBase extends CipherSpecBase
{
	@Override
	protected CryptoException error(String message)
	{
		return new GcmCryptoException(message);
	}
}
