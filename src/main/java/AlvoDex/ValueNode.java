/*
 * A literal read from a NUMBER or STRING token.
 */
package AlvoDex;

import java.math.BigDecimal;

public class ValueNode extends Literal {
	public ValueNode(Token token) {
		super(valueOf(token));
	}

	private static Object valueOf(Token token) {
		if (token.type != TokenType.NUMBER) {
			return token.text;
		}
		BigDecimal number = new BigDecimal(token.text);
		try {
			return number.longValueExact();
		} catch (ArithmeticException e) {
			return number;
		}
	}
}
