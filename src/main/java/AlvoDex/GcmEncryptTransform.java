/*
 * AES-GCM encryption for GcmCipherSpec, with a 64-bit tag.
 */
package AlvoDex;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class GcmEncryptTransform extends GcmTransform
{
	public GcmEncryptTransform(byte[] key, byte[] iv, int paddingMode, int modeFlag) throws GcmCryptoException
	{
		super(Cipher.ENCRYPT_MODE, AES_GCM, BC, key, new GCMParameterSpec(GCM_TAG_BITS, iv), modeFlag, paddingMode);
	}
}
