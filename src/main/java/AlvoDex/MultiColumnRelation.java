/*
 * A relation on a tuple of columns, such as (a, b) IN ((1, 2), (3, 4)): the left operand is a
 * ValueList of columns.
 */
package AlvoDex;

public class MultiColumnRelation extends Relation {

	public MultiColumnRelation(ValueList columns, Operator operator, Expression right) {
		super(columns, operator, right);
	}
}
