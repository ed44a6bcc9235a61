/*
 * Transform made by the AES-GCM spec: BlockTransform, raising GcmCryptoException.
 */
package AlvoDex;

import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

public abstract class GcmTransform extends BlockTransform
{
	protected GcmTransform(int opmode, String transformation, Provider provider, byte[] key,
			AlgorithmParameterSpec params, int mode, int padding) throws GcmCryptoException
	{
		super(opmode, transformation, provider, key, params, mode, padding);
	}

	@Override
	protected CryptoException error(String message)
	{
		return new GcmCryptoException(message);
	}
}
