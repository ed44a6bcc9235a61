/*
 * A constant: text (String), number (Long or BigDecimal), Boolean, or NULL (null value).
 */
package AlvoDex;

public class Literal extends ValueExpression {
	Object value;

	public Literal(Object value) {
		this.value = value;
	}

	@Override
	public Literal getLiteral() {
		return this;
	}

	public Object getValue() {
		return value;
	}

	public String asString(String def) {
		return value == null ? def : value.toString();
	}
}
