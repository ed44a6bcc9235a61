/*
 * Random bytes for keys and IVs, from a shared SecureRandom.
 */
package AlvoDex;

import java.security.SecureRandom;

public class RandomSource
{
	private static final SecureRandom random = new SecureRandom();

	public static byte[] nextBytes(int count)
	{
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
