/*
 * The row a restriction is evaluated on: column values by name, ignoring case. A column that is
 * not set reads as null.
 */
package AlvoDex;

import java.util.HashMap;
import java.util.Map;

public class EvaluationContext {

	private final Map<String, Object> row = new HashMap<String, Object>();

	public EvaluationContext set(String column, Object value) {
		row.put(column.toLowerCase(), value);
		return this;
	}

	public DataValue getValue(String column) {
		return DataValue.of(row.get(column.toLowerCase()));
	}
}
