/*
 * Positional values for a CQL statement run as text.
 */
package AlvoDex;

import java.util.ArrayList;

public class ParameterValues {
	private final ArrayList<Object> values = new ArrayList<Object>();

	/**
	 * The type and size are not needed: the driver encodes each value by its Java type.
	 */
	public void add(Object value, DataType type, int size) {
		values.add(value);
	}

	public Object[] toArray() {
		return values.toArray();
	}
}
