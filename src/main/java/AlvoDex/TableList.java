/*
 * Tables collected in listing order.
 */
package AlvoDex;

import java.util.ArrayList;

public class TableList extends ArrayList<TableInfo> {
	@Override
	public TableInfo[] toArray() {
		return toArray(new TableInfo[size()]);
	}
}
