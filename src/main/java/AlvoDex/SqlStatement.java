/*
 * A parsed or built SQL statement: its table, its column list (select items, or the columns set by
 * INSERT and UPDATE with their values) and its WHERE condition. parse reads SQL text into the
 * statement model.
 */
package AlvoDex;

public abstract class SqlStatement extends StatementBase {
	/**
	 * The text the statement was parsed from; not copied by clone.
	 */
	transient String text;
	TableName table;
	NodeList<ColumnExpression> columns = new ElementList<ColumnExpression>();
	Condition where;

	public static SqlStatement parse(String text) throws Exception {
		SqlStatement statement = new SqlParser(text).parse();
		statement.text = text;
		return statement;
	}

	/**
	 * The parsed text, or the statement written as SQL when it was built in code or cloned.
	 */
	public String getText() {
		if (text == null) {
			SqlBuilder builder = SqlBuilder.create();
			builder.append(this);
			return builder.getText();
		}
		return text;
	}

	/**
	 * The statement itself is the root of its tree.
	 */
	public SqlStatement getRoot() {
		return this;
	}

	/**
	 * The REPLICATE clause of a REPLICATE statement, else null.
	 */
	public ReplicateClause getReplicate() {
		return this instanceof ReplicateClause ? (ReplicateClause) this : null;
	}

	public boolean isFullRefresh() {
		return false;
	}

	public TableName getTable() {
		return table;
	}

	public void setTable(TableName table) {
		this.table = table;
	}

	/**
	 * Never null. A list set from outside that is not an ElementList is returned as a copy.
	 */
	public ElementList<ColumnExpression> getColumns() {
		return columns instanceof ElementList ? (ElementList<ColumnExpression>) columns
				: new ElementList<ColumnExpression>(columns);
	}

	public void setColumns(NodeList<ColumnExpression> columns) {
		this.columns = columns;
	}

	public Condition getWhere() {
		return where;
	}

	public void setWhere(Condition where) {
		this.where = where;
	}
}
