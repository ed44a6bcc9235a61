/*
 * An operand of a restriction, made from a statement model node: a column (read from the row
 * being evaluated), a literal, or a parameter (constant once bound to the query's values).
 * Value lists are InValuesNodes; restrictions are nodes too, evaluating to a TruthValue.
 */
package AlvoDex;

public class ExpressionNode {

	private final Expression expression;

	private Object value;

	private boolean constant;

	protected ExpressionNode(Expression expression) {
		this.expression = expression;
		if (expression instanceof Literal) {
			value = ((Literal) expression).getValue();
			constant = true;
		}
	}

	/**
	 * The node for a model expression. Only columns, literals, parameters and value lists can be
	 * evaluated.
	 */
	public static ExpressionNode of(Expression expression) {
		if (expression instanceof ValueList) {
			return new InValuesNode((ValueList) expression);
		}
		if (!(expression instanceof ColumnExpression || expression instanceof Literal
				|| expression instanceof ParameterReference)) {
			throw new IllegalArgumentException("Cannot evaluate " + expression.getClass().getSimpleName() + ".");
		}
		return new ExpressionNode(expression);
	}

	/**
	 * Takes a parameter's value from the query's values.
	 */
	public void bind(QueryValues values) {
		if (expression instanceof ParameterReference) {
			value = values.getValue(((ParameterReference) expression).getName());
			constant = true;
		}
	}

	public DataValue evaluate(EvaluationContext context) {
		if (expression instanceof ColumnExpression) {
			return context.getValue(((ColumnExpression) expression).getName());
		}
		return DataValue.of(value);
	}

	public boolean isNullLiteral() {
		return expression instanceof Literal && ((Literal) expression).getValue() == null;
	}

	public boolean isConstant() {
		return constant;
	}

	public boolean isNull() {
		return value == null;
	}

	public Object getValue() {
		return value;
	}

	public boolean hasIndex() {
		return false;
	}

	public boolean isFilteringAllowed() {
		return false;
	}
}
