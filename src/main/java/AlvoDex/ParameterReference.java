/*
 * A parameter in a statement: "@name" (named) or "?" (positional). CQL renders both as a "?"
 * bind marker, SQL as written.
 */
package AlvoDex;

public class ParameterReference extends ValueExpression implements Parameter {
	String name;

	public ParameterReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
