/*
 * What a restriction is applied with: the bound parameter values and the evaluation context that
 * holds the current row.
 */
package AlvoDex;

public class QueryOptions {

	private final QueryValues values;

	private final EvaluationContext context = new EvaluationContext();

	public QueryOptions(QueryValues values) {
		this.values = values;
	}

	public QueryValues getValues() {
		return values;
	}

	public EvaluationContext getContext() {
		return context;
	}
}
