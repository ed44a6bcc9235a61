/*
 * The text of a request and its parsed statement. Text the SQL parser cannot read (such as CQL of
 * its own, e.g. CREATE KEYSPACE) is kept as raw text with a null statement.
 */
package AlvoDex;

public class Request {
	private final String text;
	private final SqlStatement statement;

	public Request(String text, SqlStatement statement) {
		this.text = text;
		this.statement = statement;
	}

	public static Request create(String text) {
		try {
			return new Request(text, SqlStatement.parse(text));
		} catch (Exception e) {
			return new Request(text, null);
		}
	}

	public String getText() {
		return text;
	}

	public SqlStatement getStatement() {
		return statement;
	}

	/**
	 * From the statement kind, or for raw text from its first word; null when neither names an
	 * action.
	 */
	public Action getAction() {
		if (statement instanceof SelectStatement) {
			return Action.SELECT;
		} else if (statement instanceof InsertStatement) {
			return Action.INSERT;
		} else if (statement instanceof UpdateStatement) {
			return Action.UPDATE;
		} else if (statement instanceof DeleteStatement) {
			return Action.DELETE;
		} else if (statement instanceof CreateTableStatement) {
			return Action.CREATE;
		} else if (statement instanceof DropTableStatement) {
			return Action.DROP;
		} else if (statement instanceof ReplicateQuery) {
			return Action.REPLICATE;
		}
		String word = text.trim().split("\\s+")[0].toUpperCase();
		for (Action a : Action.values()) {
			if (a.name().equals(word)) {
				return a;
			}
		}
		return null;
	}
}
