/*
 * Encrypt or decrypt step made by a cipher spec, over a javax.crypto Cipher set up once with the
 * key and IV. doFinal runs a whole message through it. The mode and padding codes the specs pass
 * (1 in every spec) are defined here.
 */
package AlvoDex;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class BlockTransform
{
	// Mode code 1: the cipher's one mode. For AES it is GCM with a 64-bit tag and the 8-byte IV as
	// nonce, the sizes the AES specs give; for Blowfish it is CBC.
	public static final int MODE_STANDARD = 1;
	// Padding code 1: PKCS#5 padding in a block mode (Blowfish CBC); GCM pads nothing.
	public static final int PADDING_PKCS5 = 1;

	// The JDK refuses a GCM tag under 96 bits, so AES-GCM runs on Bouncy Castle.
	protected static final String AES_GCM = "AES/GCM/NoPadding";
	protected static final int GCM_TAG_BITS = 64;
	protected static final Provider BC = new BouncyCastleProvider();

	private final Cipher cipher;

	// provider null means the JDK's.
	protected BlockTransform(int opmode, String transformation, Provider provider, byte[] key,
			AlgorithmParameterSpec params, int mode, int padding) throws CryptoException
	{
		if (mode != MODE_STANDARD || padding != PADDING_PKCS5)
			throw error("Unsupported mode " + mode + " or padding " + padding + ".");
		try
		{
			cipher = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
			cipher.init(opmode, new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/'))), params);
		}
		catch (GeneralSecurityException e)
		{
			throw error(e.getMessage());
		}
	}

	public byte[] doFinal(byte[] data, int offset, int length) throws CryptoException
	{
		try
		{
			return cipher.doFinal(data, offset, length);
		}
		catch (GeneralSecurityException e)
		{
			throw error(e.getMessage());
		}
	}

	// The exception this transform raises.
	protected CryptoException error(String message)
	{
		return new CryptoException(message);
	}
}
