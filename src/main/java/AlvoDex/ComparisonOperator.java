/*
 * The comparison operators the REPLICATE command builds, each standing for its Operator.
 */
package AlvoDex;

public enum ComparisonOperator {
	EQUAL(Operator.EQUAL), BIGGER(Operator.BIGGER), BIGGER_EQUAL(Operator.BIGGER_EQUAL), SMALLER_EQUAL(Operator.SMALLER_EQUAL);

	final Operator operator;

	ComparisonOperator(Operator operator) {
		this.operator = operator;
	}
}
