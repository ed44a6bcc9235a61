/*
 * A value operand: a literal, a parameter or a list of values.
 */
package AlvoDex;

public abstract class ValueExpression extends Expression {
	/**
	 * The literal behind this value, or null when it is not a literal.
	 */
	public Literal getLiteral() {
		return null;
	}
}
