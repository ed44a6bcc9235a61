/*
 * One comparison of a WHERE clause: left operand, operator, right operand. For IN the right
 * operand is a ValueList, for IS / IS NOT it is the NULL literal.
 */
package AlvoDex;

public class Relation extends Condition {
	Expression left;
	Operator operator;
	Expression right;

	public Relation(Expression left, Operator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/**
	 * The column the relation restricts: its left operand.
	 */
	public Expression getColumn() {
		return left;
	}

	public Operator getOperator() {
		return operator;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}
}
