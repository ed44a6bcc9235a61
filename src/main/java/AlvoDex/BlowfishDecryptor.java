/*
 * Blowfish decryption for BlowfishSpec: CBC with PKCS#5 padding, done by the JDK.
 */
package AlvoDex;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class BlowfishDecryptor extends CipherTransform {
	public BlowfishDecryptor(byte[] key, byte[] iv, int mode, int padding) throws CryptoException {
		super(Cipher.DECRYPT_MODE, "Blowfish/CBC/PKCS5Padding", null, key, new IvParameterSpec(iv), mode, padding);
	}
}
