/*
 * The parenthesised value list on the right of IN / NOT IN.
 */
package AlvoDex;

public class ValueList extends ValueExpression {
	NodeList<Expression> values = new NodeList<Expression>();

	public NodeList<Expression> getValues() {
		return values;
	}
}
