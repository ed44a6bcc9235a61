/*
 * An item of a select list: a name, an optional table qualifier and an optional alias. matches
 * tells whether a result column name belongs to this item.
 */
package AlvoDex;

public abstract class FilterItem extends Expression {
	String name;
	TableName table;
	String alias;

	public String getName() {
		return name;
	}

	public TableName getTable() {
		return table;
	}

	public boolean hasAlias() {
		return alias != null;
	}

	public String getAlias() {
		return alias;
	}

	public boolean matches(String name) {
		return name != null && name.equalsIgnoreCase(this.name);
	}
}
