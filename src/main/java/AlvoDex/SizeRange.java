/*
 * Size range under the name the Blowfish spec uses; KeySizeRange holds the logic.
 */
package AlvoDex;

public class SizeRange extends KeySizeRange {
	public SizeRange(int minBits, int maxBits, int stepBits) {
		super(minBits, maxBits, stepBits);
	}
}
