/*
 * AES encryption for AesCipherSpec: GCM with a 64-bit tag, the IV as nonce.
 */
package AlvoDex;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class AesEncryptTransform extends BlockTransform
{
	public AesEncryptTransform(byte[] key, byte[] iv, int paddingMode, int modeFlag) throws CryptoException
	{
		super(Cipher.ENCRYPT_MODE, AES_GCM, BC, key, new GCMParameterSpec(GCM_TAG_BITS, iv), modeFlag, paddingMode);
	}
}
