/*
 * A parenthesised list of operands: the values of IN / NOT IN, or a tuple of columns or values
 * in a multi-column relation. It evaluates to a CollectionValue of its items' values; as the
 * value side of a multi-column relation (keyed) it evaluates to a MapValue whose keys are the
 * items, which the restriction looks the row's tuple up in.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InValuesNode extends ExpressionNode {

	private final ValueList list;

	private final List<ExpressionNode> items = new ArrayList<ExpressionNode>();

	private boolean keyed;

	public InValuesNode(ValueList list) {
		super(list);
		this.list = list;
		for (Expression e : list.getValues()) {
			items.add(ExpressionNode.of(e));
		}
	}

	public void setKeyed(boolean keyed) {
		this.keyed = keyed;
	}

	@Override
	public void bind(QueryValues values) {
		for (ExpressionNode item : items) {
			item.bind(values);
		}
	}

	@Override
	public DataValue evaluate(EvaluationContext context) {
		List<Object> values = new ArrayList<Object>();
		for (ExpressionNode item : items) {
			values.add(item.evaluate(context));
		}
		if (keyed) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Object v : values) {
				map.put(v, Boolean.TRUE);
			}
			return new MapValue(map);
		}
		return new CollectionValue(values);
	}

	@Override
	public boolean isConstant() {
		for (ExpressionNode item : items) {
			if (!item.isConstant()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	/**
	 * "IN (v1, v2)" with the values written as CQL literals (tuples in parentheses), or null when
	 * any value is null.
	 */
	public String toInClause(QueryValues values) {
		String text = literals(list, values);
		return text == null ? null : "IN " + text;
	}

	private static String literals(ValueList list, QueryValues values) {
		StringBuilder sb = new StringBuilder("(");
		for (Expression e : list.getValues()) {
			String item;
			if (e instanceof ValueList) {
				item = literals((ValueList) e, values);
			} else {
				Object v = e instanceof ParameterReference ? values.getValue(((ParameterReference) e).getName())
						: e instanceof Literal ? ((Literal) e).getValue() : null;
				item = v == null ? null : CqlWriter.literal(v);
			}
			if (item == null) {
				return null;
			}
			sb.append(sb.length() > 1 ? ", " : "").append(item);
		}
		return sb.append(")").toString();
	}
}
