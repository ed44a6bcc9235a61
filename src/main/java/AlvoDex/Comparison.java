/*
 * Another name for Relation, used by the REPLICATE command.
 */
package AlvoDex;

public class Comparison extends Relation {
	public Comparison(Expression left, Operator operator, Expression right) {
		super(left, operator, right);
	}

	public Comparison(Expression left, ComparisonOperator operator, Expression right) {
		super(left, operator.operator, right);
	}
}
