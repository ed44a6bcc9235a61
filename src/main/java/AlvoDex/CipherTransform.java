/*
 * Transform made by the Blowfish spec; BlockTransform holds the logic.
 */
package AlvoDex;

import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

public abstract class CipherTransform extends BlockTransform {
	protected CipherTransform(int opmode, String transformation, Provider provider, byte[] key,
			AlgorithmParameterSpec params, int mode, int padding) throws CryptoException {
		super(opmode, transformation, provider, key, params, mode, padding);
	}
}
