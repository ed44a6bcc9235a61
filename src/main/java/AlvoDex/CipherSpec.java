/*
 * Base of the Blowfish spec: CipherSpecBase under the field names that spec sets. keySizes and
 * blockSizes are the allowed key and IV sizes; mode and padding are the mode and padding codes.
 */
package AlvoDex;

public abstract class CipherSpec extends CipherSpecBase {
	protected SizeRange[] keySizes;
	protected SizeRange[] blockSizes;
	protected int defaultKeySize;
	protected int defaultBlockSize;
	protected int keyBits;
	protected int mode;
	protected int padding;

	@Override
	protected KeySizeRange[] keyRanges() {
		return this.keySizes;
	}

	@Override
	protected KeySizeRange[] ivRanges() {
		return this.blockSizes;
	}
}
