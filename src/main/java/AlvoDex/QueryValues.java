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
		String key = name.startsWith("@") ? name.substring(1) : name;
		for (QueryParameter p : this) {
			String n = p.getName();
			if (key.equalsIgnoreCase(n.startsWith("@") ? n.substring(1) : n)) {
				return p.getValue();
			}
		}
		return null;
	}
}
