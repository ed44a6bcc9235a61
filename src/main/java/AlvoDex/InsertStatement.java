/*
 * INSERT INTO table (columns) VALUES (values): each column of getColumns carries its value.
 */
package AlvoDex;

import java.util.ArrayList;

public class InsertStatement extends SqlStatement {

	/**
	 * The values given to the column named column (any letter case). The second argument is not
	 * used.
	 */
	public ValueExpression[] findValues(String column, Object unused) {
		ArrayList<ValueExpression> found = new ArrayList<ValueExpression>();
		for (ColumnExpression c : columns) {
			if (column.equalsIgnoreCase(c.name) && c instanceof ColumnReference
					&& ((ColumnReference) c).value instanceof ValueExpression) {
				found.add((ValueExpression) ((ColumnReference) c).value);
			}
		}
		return found.toArray(new ValueExpression[0]);
	}
}
