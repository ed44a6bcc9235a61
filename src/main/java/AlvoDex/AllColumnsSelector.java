/*
 * The "*" (or "t.*") select item.
 */
package AlvoDex;

public class AllColumnsSelector extends PatternFilter {
	public AllColumnsSelector() {
		this.name = "*";
	}

	public AllColumnsSelector(TableName table) {
		this();
		this.table = table;
	}
}
