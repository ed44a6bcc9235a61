/*
 * Random bytes under the name the Blowfish spec uses; RandomSource makes them.
 */
package AlvoDex;

public class RandomBytes {
	public static byte[] generate(int count) {
		return RandomSource.nextBytes(count);
	}
}
