/*
 * Base of the restrictions. It is an ExpressionNode itself, evaluating to the TruthValue of the
 * restriction on the row in the context. The column node comes from the relation's column, the
 * value node from its right operand; applyTo binds both to the query's parameter values.
 */
package AlvoDex;

public abstract class AbstractRestriction extends ExpressionNode implements Restriction {

	private final Restriction parent;

	private ExpressionNode columnNode;

	private ExpressionNode valueNode;

	protected AbstractRestriction(Expression column, Restriction parent) {
		super(null);
		this.parent = parent;
		this.columnNode = ExpressionNode.of(column);
	}

	/**
	 * Takes the value node from the relation's right operand. A value list on the right of a
	 * multi-column relation is keyed by its tuples.
	 */
	protected void setRelation(Relation relation) {
		valueNode = ExpressionNode.of(relation.getRight());
		if (relation instanceof MultiColumnRelation && valueNode instanceof InValuesNode) {
			((InValuesNode) valueNode).setKeyed(true);
		}
	}

	@Override
	public void applyTo(QueryOptions options) throws Exception {
		columnNode.bind(options.getValues());
		valueNode.bind(options.getValues());
	}

	@Override
	public DataValue evaluate(EvaluationContext context) {
		return evaluateValue(columnNode.evaluate(context), valueNode.evaluate(context));
	}

	public ExpressionNode getColumnNode() {
		return columnNode;
	}

	public ExpressionNode getValueNode() {
		return valueNode;
	}

	public boolean isColumnRestriction() {
		return false;
	}

	@Override
	public boolean isFilteringAllowed() {
		return parent != null && parent.isFilteringAllowed();
	}

	public String getIndexName() {
		return null;
	}

	protected abstract DataValue evaluate(DataValue columnValue, DataValue value);

	protected DataValue evaluateValue(DataValue columnValue, DataValue value) {
		return evaluate(columnValue, value);
	}
}
