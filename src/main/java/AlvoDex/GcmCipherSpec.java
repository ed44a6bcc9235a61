/*
 * GCM cipher spec fixing keys at 128 bits and IVs at 64 bits. It generates random key and IV bytes
 * and builds encrypt and decrypt transforms with the padding mode and mode flag.
 */
package AlvoDex;

public class GcmCipherSpec extends GcmSpecBase
{
	public GcmCipherSpec()
	{
		keyParams = new CipherSizeRange[]{ new CipherSizeRange(128, 128, 0) };
		ivParams = new CipherSizeRange[]{ new CipherSizeRange(64, 64, 0) };
		ivLengthBits = 64;
		tagLengthBits = 64;
		keyLengthBits = 128;
		paddingMode = BlockTransform.PADDING_PKCS5;
		modeFlag = BlockTransform.MODE_STANDARD;
	}

	@Override
	public GcmTransform createEncryptor(byte[] key, byte[] iv) throws GcmCryptoException
	{
		return new GcmEncryptTransform(key, iv, paddingMode, modeFlag);
	}
	
	@Override
	public GcmTransform createDecryptor(byte[] key, byte[] iv) throws GcmCryptoException
	{
		return new GcmDecryptTransform(key, iv, paddingMode, modeFlag);
	}

	@Override
	public void generateKey() throws GcmCryptoException
	{
		setKey(SecureRandomBytes.generate(keyLengthBits / 8));
	}
	
	@Override
	public void generateIv() throws GcmCryptoException
	{
		// The IV size comes from tagLengthBits / 8, which is 8 bytes with the 64-bit setting
		// above.
		setIv(SecureRandomBytes.generate(tagLengthBits / 8));
	}
	
	@Override
	public void setKey(byte[] key) throws GcmCryptoException
	{
		// Delegates unchanged to the base class.
		super.setKey(key);
	}
}
