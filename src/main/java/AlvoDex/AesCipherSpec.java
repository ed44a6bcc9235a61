/*
 * Configures an AES cipher spec with 128-bit keys and 64-bit IV and tag lengths. It generates
 * random keys and IVs and creates encrypt and decrypt transforms that carry the padding mode and
 * mode flag.
 */
package AlvoDex;

public class AesCipherSpec extends CipherSpecBase
{
	public AesCipherSpec()
	{
		ivParams = new KeySizeRange[]{ new KeySizeRange(8, 2048, 8) };
		keyParams = new KeySizeRange[]{ new KeySizeRange(8, 2048, 8) };
		tagLengthBits = 64;
		ivLengthBits = 64;
		keyLengthBits = 128;
		paddingMode = BlockTransform.PADDING_PKCS5;
		modeFlag = BlockTransform.MODE_STANDARD;
	}

	@Override
	public void generateKey() throws CryptoException
	{
		// keyLengthBits / 8 gives 16 random bytes at the default 128 bits.
		setKey(RandomSource.nextBytes(keyLengthBits / 8));
	}
	
	@Override
	public void generateIv() throws CryptoException
	{
		// ivLengthBits / 8 gives 8 random bytes at the default 64 bits.
		setIv(RandomSource.nextBytes(ivLengthBits / 8));
	}

	@Override
	public BlockTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new AesEncryptTransform(key, iv, paddingMode, modeFlag);
	}
	
	@Override
	public BlockTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new AesDecryptTransform(key, iv, paddingMode, modeFlag);
	}
}
