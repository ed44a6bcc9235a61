/*
 * A restriction written as CQL for an index query. The query flag is null when undecided and
 * FALSE when the restriction can match nothing (an IN list holding a null), so no query is needed.
 */
package AlvoDex;

public class IndexExpression {

	private final String text;

	private final Boolean query;

	public IndexExpression(String text) {
		this(text, null);
	}

	public IndexExpression(String text, Boolean query) {
		this.text = text;
		this.query = query;
	}

	public String getText() {
		return text;
	}

	public Boolean getQuery() {
		return query;
	}
}
