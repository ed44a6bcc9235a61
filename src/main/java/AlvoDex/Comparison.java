/*
 * A Relation with a comparison operator (=, <>, <, <=, >, >=): the parser builds these, and the
 * REPLICATE command builds them with a ComparisonOperator.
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
