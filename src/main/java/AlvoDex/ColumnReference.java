/*
 * A column, optionally qualified by a table. In INSERT and UPDATE the column also carries the value
 * it is set to.
 */
package AlvoDex;

public class ColumnReference extends ColumnExpression {
	Expression value;

	public ColumnReference(String name) {
		this.name = name;
	}

	public ColumnReference(TableName table, String name) {
		this.table = table;
		this.name = name;
	}

	public ColumnReference(String name, Expression value) {
		this.name = name;
		this.value = value;
	}

	public Expression getValue() {
		return value;
	}
}
