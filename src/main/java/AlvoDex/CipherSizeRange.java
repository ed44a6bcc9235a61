/*
 * Size range under the name the GCM spec uses; KeySizeRange holds the logic.
 */
package AlvoDex;

public class CipherSizeRange extends KeySizeRange
{
	public CipherSizeRange(int minBits, int maxBits, int stepBits)
	{
		super(minBits, maxBits, stepBits);
	}
}
