/*
 * Base of the cipher specs: the allowed key and IV sizes, the default lengths and the mode and
 * padding codes the subclass sets, plus the current key and IV. setKey and setIv refuse a size
 * outside the ranges; getKey and getIv generate a random one on first use.
 */
package AlvoDex;

public abstract class CipherSpecBase
{
	protected KeySizeRange[] ivParams;
	protected KeySizeRange[] keyParams;
	protected int tagLengthBits;
	protected int ivLengthBits;
	protected int keyLengthBits;
	protected int paddingMode;
	protected int modeFlag;

	private final KeyIvPair current = new KeyIvPair();

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract BlockTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract BlockTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	public void setKey(byte[] key) throws CryptoException
	{
		current.key = checkSize(key, keyRanges(), "key");
	}

	public void setIv(byte[] iv) throws CryptoException
	{
		current.iv = checkSize(iv, ivRanges(), "IV");
	}

	public byte[] getKey() throws CryptoException
	{
		if (current.key == null)
			generateKey();
		return current.key;
	}

	public byte[] getIv() throws CryptoException
	{
		if (current.iv == null)
			generateIv();
		return current.iv;
	}

	// A subclass that keeps its ranges under other field names returns them here.
	protected KeySizeRange[] keyRanges()
	{
		return keyParams;
	}

	protected KeySizeRange[] ivRanges()
	{
		return ivParams;
	}

	// The exception this spec raises.
	protected CryptoException error(String message)
	{
		return new CryptoException(message);
	}

	private byte[] checkSize(byte[] value, KeySizeRange[] ranges, String name) throws CryptoException
	{
		for (KeySizeRange range : ranges)
		{
			if (range.accepts(value.length * 8))
				return value;
		}
		throw error("Invalid " + name + " size: " + value.length * 8 + " bits.");
	}
}
