/*
 * Range of allowed key or IV sizes in bits: from minBits to maxBits in steps of stepBits, where a
 * step of 0 means the one size minBits.
 */
package AlvoDex;

public class KeySizeRange
{
	private final int minBits;
	private final int maxBits;
	private final int stepBits;

	public KeySizeRange(int minBits, int maxBits, int stepBits)
	{
		this.minBits = minBits;
		this.maxBits = maxBits;
		this.stepBits = stepBits;
	}

	public boolean accepts(int bits)
	{
		if (stepBits == 0)
			return bits == minBits;
		return bits >= minBits && bits <= maxBits && (bits - minBits) % stepBits == 0;
	}
}
