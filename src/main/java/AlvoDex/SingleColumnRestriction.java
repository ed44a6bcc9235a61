/*
 * Evaluates one column relation of a query against values using three-valued logic. The
 * constructor picks a comparator from the relation's operator. applyTo binds that comparator to
 * the column and value nodes, and evaluate then asks it for TRUE, FALSE or UNKNOWN.
 * toIndexExpression renders the relation as CQL for an index query, with special handling of IN
 * lists on multi-column relations.
 */
package AlvoDex;

import java.util.regex.Pattern;

public class SingleColumnRestriction extends AbstractRestriction implements Restriction {

	private static char escapeChar = '\\';

	/**
	 * Matches the regex metacharacters that LIKE patterns escape before % and _ are translated. %
	 * and _ themselves are not in this set.
	 */
	private static Pattern specialCharsPattern = Pattern.compile("[\\{\\}\\(\\)\\[\\]\\.\\+\\*\\?\\^\\$\\|]");
	
	/**
	 * The relation to which apply the restriction.
	 */
	private Relation relation;
	/**
	 * The comparator used to compare the values.
	 */
	private ComparatorBase comparator;

	private String indexName;

	private boolean allowFiltering;

	/**
	 * Holds the shared null handling. compare returns UNKNOWN when binding saw a null literal
	 * operand with no index and no filtering allowed, and when either value is null, a rule
	 * subclasses may narrow; otherwise it defers to compareValues.
	 */
	private abstract class ComparatorBase {
		private boolean hasNullOperand = false;

		protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
			return leftVal.isNull() || rightVal.isNull();
		}
		
		public LogicalValue compare(DataValue leftVal, DataValue rightVal) {
			if (hasNullOperand) {
				return TruthValue.UNKNOWN;
			}
			if (hasNull(leftVal, rightVal)) {
				return TruthValue.UNKNOWN;
			}
			return compareValues(leftVal, rightVal);
		}

		/**
		 * It is assumed that {@code hasNullOperand} is already taken into account.
		 */
		protected abstract TruthValue compareValues(DataValue leftVal, DataValue rightVal);

		public void bindOperands(ExpressionNode restriction, EvaluationContext context, ExpressionNode leftNode, ExpressionNode rightNode) throws Exception {
			bind(context, leftNode, rightNode);
			// The restriction node is this restriction, so its hasIndex and isFilteringAllowed
			// overrides decide the flag. bind runs first; if it throws, the flag is left as it was.
			hasNullOperand = (leftNode.isNullLiteral() || rightNode.isNullLiteral())
					&& !restriction.hasIndex() && !restriction.isFilteringAllowed();
		}

		/**
		 * Bind the operands to the current context
		 */
		public void bind(EvaluationContext context, ExpressionNode leftNode, ExpressionNode rightNode) throws Exception {
			// do nothing
		}

	}

	private class EqualComparator extends ComparatorBase {

		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) == 0 ? TruthValue.TRUE : TruthValue.FALSE;
		}

	}

	/**
	 * IS skips the null check, so null operands reach compareWith instead of yielding UNKNOWN.
	 */
	private class IsComparator extends EqualComparator {
		@Override
		protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
			return false;
		}

	}

	private class NotEqualComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) == 0 ? TruthValue.FALSE : TruthValue.TRUE;
		}

	}

	private class SmallerComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) < 0 ? TruthValue.TRUE
					: TruthValue.FALSE;
		}

	}

	private class SmallerEqualComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) <= 0 ? TruthValue.TRUE
					: TruthValue.FALSE;
		}
	}

	private class BiggerComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) > 0 ? TruthValue.TRUE
					: TruthValue.FALSE;
		}

	}

	private class BiggerEqualComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.compareWith(rightVal) >= 0? TruthValue.TRUE
					: TruthValue.FALSE;
		}

	}

	/**
	 * Checks if the left operand is not null.
	 */
	private class NullComparator extends ComparatorBase {
		@Override
		protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
			return false;
		}

		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.isNull()? TruthValue.FALSE
					: TruthValue.TRUE;
		}
	}

	/**
	 * TRUE exactly when the left value is non-null; the right value is ignored.
	 */
	private class IsNotComparator extends ComparatorBase {
		@Override
		protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
			return false;
		}

		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return leftVal.isNull() ? TruthValue.FALSE
					: TruthValue.TRUE;
		}
	}

	private class LikeComparator extends ComparatorBase {
		private Pattern pattern;

		private String escapeRegex(String pattern) {
			return specialCharsPattern.matcher(pattern).replaceAll("\\\\$0");
		}

		/**
		 * For example, a%b_ becomes ^a.*b.$. [abc]% is first escaped to \[abc\].* and then
		 * unescaped to ^[abc].*$, so bracket classes survive while a dot in the pattern stays
		 * literal.
		 */
		private String toRegex(String like) {
			String pattern = escapeRegex(like);
			pattern = pattern.replace("%", ".*");
			pattern = pattern.replace("_", ".");
			pattern = pattern.replace(escapeChar + "[", "[");
			pattern = pattern.replace(escapeChar + "]", "]");
			pattern = pattern.replace(escapeChar + "^", "^");
			return "^" + pattern + "$";
		}

		@Override
		public void bind(EvaluationContext context, ExpressionNode leftNode, ExpressionNode rightNode) throws Exception {
			// The pattern is compiled once here, case-insensitive and with DOTALL. A non-constant
			// or null right side throws Absent LIKE pattern.
			if (rightNode.isConstant()) {
				if (!rightNode.isNull()) {
					pattern = Pattern.compile(toRegex(rightNode.getValue()
							.toString()), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
					return;
				}
			}
			throw new Exception("Absent LIKE pattern");
		}

		/**
		 * Only a null left value gives UNKNOWN, since the right value was already consumed at bind
		 * time.
		 */
		@Override
		protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
			return leftVal.isNull();
		}

		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return pattern.matcher(leftVal.getValue().toString()).matches() ? TruthValue.TRUE
					: TruthValue.FALSE;
		}
	}
	
	/**
	 * Serves IN. The first compared value must equal some element of the second, which must be a
	 * CollectionValue. Null never yields UNKNOWN here: a null first value, a non-collection second
	 * value or no equal element all give FALSE.
	 */
	private class ContainsComparator extends ComparatorBase {
	    @Override
	    protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
	    	return false;
		}

	    protected boolean containsValue(DataValue leftVal, DataValue rightVal) {
			if (!(rightVal instanceof CollectionValue)) {
				return false;
			}
			for (DataValue obj : (CollectionValue) rightVal) {
				if (obj.compareWith(leftVal) == 0) {
					return true;
				}
			}
	    	return false;
	    }

	    @Override
	    protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
	    	return leftVal.isNull() || !containsValue(leftVal, rightVal) ? TruthValue.FALSE : TruthValue.TRUE;
	    }
	}

	private class NotContainsComparator extends ContainsComparator {

	    @Override
	    protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
	    	// NOT IN is TRUE only for a non-null first value that is absent from the collection. A
	    	// second value that is not a collection also counts as absent.
	    	return !leftVal.isNull() && !containsValue(leftVal, rightVal) ? TruthValue.TRUE : TruthValue.FALSE;
	    }
	}
	
	/**
	 * Chosen for multi-column relations. A null second value gives UNKNOWN; otherwise the second
	 * value is read as a MapValue, and TRUE means it has the first value as a key.
	 */
	private class MapContainsKeyComparator extends ContainsComparator {
	    @Override
	    protected boolean hasNull(DataValue leftVal, DataValue rightVal) {
	    	return rightVal.isNull();
		}
	    
	    @Override
	    protected boolean containsValue(DataValue leftVal, DataValue rightVal) {
	        return ((MapValue)rightVal).containsKey(leftVal);
	    }
	}

	/**
	 * Fallback for operators without their own comparator: any non-null pair gives UNKNOWN.
	 */
	private class DefaultComparator extends ComparatorBase {
		@Override
		protected TruthValue compareValues(DataValue leftVal, DataValue rightVal) {
			return TruthValue.UNKNOWN;
		}
	}

	public SingleColumnRestriction(Relation relation, Restriction parent, IndexTarget index, boolean allowFiltering) {
		super(relation.getColumn(), parent);
		this.relation = relation;
		setRelation(relation);
		this.indexName = ((index == null || index.getIndex() == null) ? null
				: index.getIndex().getName());
		this.allowFiltering = allowFiltering;
		
		// Multi-column relations always use the map-key comparator, whatever the operator.
		if (isMultiColumn()) {
			this.comparator = new MapContainsKeyComparator();//containsComparator
		} else {
			// for non map column
			Operator op = relation.getOperator();
			// EQUAL and CONTAINS share the equality comparator.
			if (op.equals(Operator.EQUAL)
					|| op.equals(Operator.CONTAINS)) {
				this.comparator = new EqualComparator();
			} else if (op.equals(Operator.BIGGER)) {
				this.comparator = new BiggerComparator();
			} else if (op.equals(Operator.BIGGER_EQUAL)) {
				this.comparator = new BiggerEqualComparator();
			} else if (op.equals(Operator.SMALLER)) {
				this.comparator = new SmallerComparator();
			} else if (op.equals(Operator.SMALLER_EQUAL)) {
				this.comparator = new SmallerEqualComparator();
			} else if (op.equals(Operator.NOT_EQUAL)) {
				this.comparator = new NotEqualComparator();
			} else if (op.equals(Operator.IS)) {
				this.comparator = new IsComparator();
			} else if (op.equals(Operator.IS_NOT)) {
				this.comparator = new IsNotComparator();
			} else if (op.equals(Operator.LIKE)) {
				this.comparator = new LikeComparator();
			} else if (op.equals(Operator.IN)) {
				comparator = new ContainsComparator();
			} else if (op.equals(Operator.NOT_IN)) {
				comparator = new NotContainsComparator();
			}else {
				this.comparator = new DefaultComparator();
			}
		}
	}

	public Operator getOperator() {
		return relation.getOperator();
	}

	public boolean isMultiColumn() {
		return relation instanceof MultiColumnRelation;
	}

	@Override
	public void applyTo(QueryOptions options) throws Exception {
		super.applyTo(options);
		// Binding happens after super.applyTo(options), with the column node on the left and the
		// value node on the right.
		comparator.bindOperands(this, options.getContext(), getColumnNode(), getValueNode());
	}

	@Override
	public boolean isColumnRestriction() {
		return true;
	}

	@Override
	public boolean isFilteringAllowed() {
 		// Either the inherited setting or the constructor flag allows filtering. Together with
 		// hasIndex, this controls the null-literal shortcut in ComparatorBase.
 		return super.isFilteringAllowed() || allowFiltering;
	}

	@Override
	public boolean hasIndex() {
 		return indexName != null || super.hasIndex();
	}

	@Override
	public String getIndexName() {
		return indexName;
	}

	/**
	 * Only a multi-column relation whose value node is an InValuesNode is built by hand here;
	 * everything else is the default CQL of the whole relation.
	 */
	IndexExpression toIndexExpression(QueryValues values) throws Exception {
		if (isMultiColumn()) {
			ExpressionNode valueNode = getValueNode();
			if (valueNode instanceof InValuesNode) {
				InValuesNode valuesNode = (InValuesNode) valueNode;
				String value = valuesNode.toInClause(values);
				Boolean hasNullThenDontQuery = null;
				// A null clause becomes IN (NULL) and sets the flag to FALSE; a normal clause
				// leaves the flag null.
				if (value == null) {
					hasNullThenDontQuery = Boolean.FALSE;
					value = "IN (NULL)";
				}
				StringBuilder sb = new StringBuilder();
				sb.append(CqlWriter.getDefault().render(relation.getLeft()));
				sb.append(" ").append(value);
				return new IndexExpression(sb.toString(),
						hasNullThenDontQuery);
			}
		}
		return new IndexExpression(CqlWriter.getDefault().toCql(relation));
	}
	
	@Override
	protected DataValue evaluate(DataValue columnValue, DataValue value) {
		// The result is TRUE, FALSE or UNKNOWN from the comparator chosen in the constructor.
		return comparator.compare(columnValue, value);
	}

	@Override
	protected DataValue evaluateValue(DataValue columnValue,
			DataValue value) {
		return evaluate(columnValue, value);
	}
}
