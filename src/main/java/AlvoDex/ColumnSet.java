/*
 * An ordered list of columns, e.g. the columns of an insert's target table.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Arrays;

public class ColumnSet extends ArrayList<ColumnInfo> {
	public ColumnSet() {
	}

	public ColumnSet(ColumnInfo[] columns) {
		super(Arrays.asList(columns));
	}

	public int count() {
		return size();
	}

	/**
	 * True for a column whose value the server generates.
	 */
	public boolean isGenerated(int index) {
		return get(index).isIdentity();
	}

	@Override
	public ColumnInfo[] toArray() {
		return toArray(new ColumnInfo[size()]);
	}
}
