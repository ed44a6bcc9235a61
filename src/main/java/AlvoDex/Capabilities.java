/*
 * What a connection does with results, from its options: how many rows are scanned to describe a
 * result (RowScanDepth), how many array elements become columns of their own (FlattenArrays) and
 * whether map and user type fields do (FlattenObjects). Results are described (typed from a
 * sample of rows, flattened columns added) when either kind of flattening is on.
 */
package AlvoDex;

public class Capabilities {
	private final ConnectionOptions options;
	private final int maxRows;
	final int flattenArrays;
	final boolean flattenObjects;

	public Capabilities(ConnectionOptions options) {
		this.options = options;
		this.maxRows = Integer.parseInt(options.getProperty("RowScanDepth", "100"));
		String arrays = options.getProperty("FlattenArrays", "");
		this.flattenArrays = arrays.isEmpty() ? 0 : Integer.parseInt(arrays);
		this.flattenObjects = BooleanUtil.toBoolean(options.getProperty("FlattenObjects"), false);
	}

	public boolean isDescribeEnabled() {
		return flattenArrays > 0 || flattenObjects;
	}

	/**
	 * The options values are converted by.
	 */
	public ConnectionOptions getTypeOptions() {
		return options;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
