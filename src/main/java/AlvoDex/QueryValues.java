/*
 * The values bound to a statement's named parameters. A name matches with or without its
 * leading @.
 */
package AlvoDex;

import java.util.Map;

public class QueryValues extends ParameterList {

	public QueryValues(Map<String, ?> values) {
		super(values);
	}

	/**
	 * The value of the parameter, or null when none is bound.
	 */
	public Object getValue(String name) {
		QueryParameter p = get(name);
		return p == null ? null : p.getValue();
	}
}
