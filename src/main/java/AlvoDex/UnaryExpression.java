/*
 * NOT applied to a condition.
 */
package AlvoDex;

public class UnaryExpression extends Condition {
	Condition operand;

	public UnaryExpression(Condition operand) {
		this.operand = operand;
	}

	public Condition getOperand() {
		return operand;
	}
}
