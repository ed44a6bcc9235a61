/*
 * Two conditions joined by AND or OR.
 */
package AlvoDex;

/**
 * A condition tree node that keeps both sides and the joining operator as given, so either side
 * may itself be another LogicalExpression.
 */
public class LogicalExpression extends Condition {
	Condition left;
	LogicalOperator operator;
	Condition right;

	public LogicalExpression(Condition left, LogicalOperator operator, Condition right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Condition getLeft() {
		return left;
	}

	public Condition getRight() {
		return right;
	}
}
