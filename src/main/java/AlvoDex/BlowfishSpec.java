/*
 * Sets up Blowfish parameters for the cipher framework: keys of 1 to 448 bits in steps of 1, and a
 * fixed 64-bit block. Its factories pass the key, IV, mode and padding to the matching encryptor
 * or decryptor.
 */
package AlvoDex;

public class BlowfishSpec extends CipherSpec {
	public BlowfishSpec() {
		this.keySizes = new SizeRange[] { new SizeRange(1, 448, 1) };
		this.blockSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
		this.defaultKeySize = 64;
		this.defaultBlockSize = 64;
		this.keyBits = 128;
		this.mode = BlockTransform.MODE_STANDARD;
		this.padding = BlockTransform.PADDING_PKCS5;
	}

	@Override
	public CipherTransform createEncryptor(byte[] secretKey, byte[] Iv)
			throws CryptoException {
		return new BlowfishEncryptor(secretKey, Iv, this.mode,
				this.padding);
	}

	@Override
	public CipherTransform createDecryptor(byte[] secretKey, byte[] Iv)
			throws CryptoException {
		return new BlowfishDecryptor(secretKey, Iv, this.mode,
				this.padding);
	}

	/**
	 * keyBits of 128 gives a 16-byte random key, while the IV uses the 64-bit default block size
	 * and so gives 8 bytes.
	 */
	@Override
	public void generateKey() throws CryptoException {
		this.setKey(RandomBytes.generate(this.keyBits / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		this.setIv(RandomBytes.generate(this.defaultBlockSize / 8));
	}

	@Override
	public void setKey(byte[] key) throws CryptoException {
		super.setKey(key);
	}
}
