/*
 * A function in a select list or an operand, such as COUNT(*) or JSON(*).
 */
package AlvoDex;

public class FunctionCall extends ColumnExpression {
	NodeList<Expression> arguments = new NodeList<Expression>();

	public FunctionCall(String name) {
		this.name = name;
	}

	public NodeList<Expression> getArguments() {
		return arguments;
	}
}
