/*
 * A CqlWriter that holds one statement and writes it on request. create() writes bracketed SQL with
 * @name parameters, the form SqlStatement.parse reads back; SqlBuilderFactory makes one that writes
 * CQL. addLimit replaces the statement's LIMIT.
 */
package AlvoDex;

public class SqlBuilder extends CqlWriter {
	private AstNode statement;

	SqlBuilder(CqlWriterOptions options) {
		super(options);
	}

	public static SqlBuilder create() {
		CqlWriterOptions options = new CqlWriterOptions();
		options.sql = true;
		return new SqlBuilder(options);
	}

	public void append(AstNode statement) {
		this.statement = statement;
	}

	public void addStatement(SqlStatement statement) {
		append(statement);
	}

	/**
	 * The offset is not written: CQL has no OFFSET.
	 */
	public void addLimit(ValueNode limit, Object offset) {
		this.limit = limit;
	}

	public String getText() {
		return render(statement);
	}

	public String toSql() {
		return getText();
	}
}
