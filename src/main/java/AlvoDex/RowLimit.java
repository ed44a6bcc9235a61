/*
 * The most rows a result hands out; 0 or less means no limit.
 */
package AlvoDex;

public class RowLimit {
	private final int max;

	private RowLimit(int max) {
		this.max = max;
	}

	public static RowLimit of(int max) {
		return new RowLimit(max);
	}

	public boolean allows(int rowsRead) {
		return max <= 0 || rowsRead < max;
	}
}
