/*
 * Writes statement model nodes as CQL (or, with the sql option, as bracketed SQL that
 * SqlStatement.parse reads back). render keeps a SELECT's head, selectors and rest apart until
 * getResult, so setSelectors can replace the selectors of the rendered statement.
 */
package AlvoDex;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CqlWriter {
	final CqlWriterOptions options;
	/**
	 * Replaces the LIMIT of a rendered SELECT when set.
	 */
	ValueExpression limit;
	private String head;
	private String selectors;
	private String rest;

	public CqlWriter(CqlWriterOptions options) {
		this.options = options;
	}

	public static CqlWriter getDefault() {
		return new CqlWriter(new CqlWriterOptions());
	}

	public CqlWriterOptions getOptions() {
		return options;
	}

	public String toCql(AstNode node) {
		return render(node);
	}

	public String render(AstNode node) {
		head = null;
		if (node instanceof SelectStatement) {
			String[] parts = select((SelectStatement) node);
			head = parts[0];
			selectors = parts[1];
			rest = parts[2];
		} else {
			rest = write(node);
		}
		return getResult();
	}

	public void setSelectors(NodeList selectors) {
		this.selectors = list(selectors);
	}

	public String getResult() {
		return head == null ? rest : head + " " + selectors + rest;
	}

	private List<?> selectItems(SelectStatement select) {
		if (select.columns.size() > 0) {
			return select.columns;
		}
		NodeList<Selector> items = new NodeList<Selector>();
		items.add(select.defaultSelector != null ? select.defaultSelector : new AllColumnsSelector());
		return items;
	}

	/**
	 * For CQL, a select list that is one JSON(...) call is written SELECT JSON arguments; this
	 * returns those arguments ("*" when there are none), or null for any other list.
	 */
	private List<?> jsonArguments(List<?> items) {
		if (options.sql || items.size() != 1 || !(items.get(0) instanceof FunctionCall)
				|| !"JSON".equalsIgnoreCase(((FunctionCall) items.get(0)).name)) {
			return null;
		}
		NodeList<Expression> args = ((FunctionCall) items.get(0)).arguments;
		if (args.size() == 0) {
			args = new NodeList<Expression>();
			args.add(new AllColumnsSelector());
		}
		return args;
	}

	/**
	 * A SELECT as its head (SELECT or SELECT JSON), its selectors and the rest from FROM on.
	 */
	private String[] select(SelectStatement select) {
		List<?> items = selectItems(select);
		List<?> json = jsonArguments(items);
		return new String[] { json != null ? "SELECT JSON" : "SELECT", list(json != null ? json : items), selectRest(select) };
	}

	private String selectRest(SelectStatement select) {
		StringBuilder sb = new StringBuilder(" FROM ");
		sb.append(from(select.table));
		for (TableName t : select.joined) {
			sb.append(comma()).append(from(t));
		}
		sb.append(where(select.where));
		ValueExpression n = limit != null ? limit : select.limit;
		if (n != null) {
			sb.append(" LIMIT ").append(write(n));
		}
		return sb.toString();
	}

	private String from(TableName t) {
		return write(t) + (options.sql && t.alias != null ? " AS " + id(t.alias) : "");
	}

	private String where(Condition where) {
		return where == null ? "" : " WHERE " + write(where);
	}

	private String comma() {
		return options.compressed ? "," : ", ";
	}

	private String list(List<?> nodes) {
		StringBuilder sb = new StringBuilder();
		for (Object node : nodes) {
			if (sb.length() > 0) {
				sb.append(comma());
			}
			sb.append(node instanceof AstNode ? item((AstNode) node) : id((String) node));
		}
		return sb.toString();
	}

	/**
	 * A list element: a select item is followed by its alias.
	 */
	private String item(AstNode node) {
		String text = write(node);
		if (node instanceof FilterItem && ((FilterItem) node).alias != null) {
			text += " AS " + id(((FilterItem) node).alias);
		}
		return text;
	}

	/**
	 * A name as an identifier: bracketed for SQL; for CQL in double quotes when the quoted option is
	 * on or the name is not a plain word.
	 */
	private String id(String name) {
		if (options.sql) {
			return "[" + name.replace("]", "]]") + "]";
		}
		if (options.quoted || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return "\"" + name.replace("\"", "\"\"") + "\"";
		}
		return name;
	}

	private String write(AstNode node) {
		if (node instanceof SelectStatement) {
			String[] parts = select((SelectStatement) node);
			return parts[0] + " " + parts[1] + parts[2];
		} else if (node instanceof ReplicateQuery) {
			return replicate((ReplicateQuery) node);
		} else if (node instanceof InsertStatement) {
			InsertStatement insert = (InsertStatement) node;
			StringBuilder values = new StringBuilder();
			for (ColumnExpression c : insert.columns) {
				values.append(values.length() > 0 ? comma() : "").append(write(((ColumnReference) c).value));
			}
			return "INSERT INTO " + write(insert.table) + " (" + list(insert.columns) + ") VALUES (" + values + ")";
		} else if (node instanceof UpdateStatement) {
			UpdateStatement update = (UpdateStatement) node;
			StringBuilder setters = new StringBuilder();
			for (ColumnExpression c : update.columns) {
				setters.append(setters.length() > 0 ? comma() : "").append(id(c.name)).append(op("="))
						.append(write(((ColumnReference) c).value));
			}
			return "UPDATE " + write(update.table) + " SET " + setters + where(update.where);
		} else if (node instanceof DeleteStatement) {
			return "DELETE FROM " + write(((DeleteStatement) node).table) + where(((DeleteStatement) node).where);
		} else if (node instanceof CreateTableStatement) {
			return createTable((CreateTableStatement) node);
		} else if (node instanceof DropTableStatement) {
			DropTableStatement drop = (DropTableStatement) node;
			return "DROP TABLE " + (drop.ifExists ? "IF EXISTS " : "") + write(drop.table);
		} else if (node instanceof TableName) {
			TableName t = (TableName) node;
			if (options.sql) {
				return (t.catalog != null ? id(t.catalog) + "." : "") + (t.schema != null ? id(t.schema) + "." : "") + id(t.name);
			}
			// Cassandra has no catalogs: the schema is the keyspace.
			return (t.schema != null ? id(t.schema) + "." : "") + id(t.name);
		} else if (node instanceof AllColumnsSelector) {
			return qualifier(((AllColumnsSelector) node).table) + "*";
		} else if (node instanceof FunctionCall) {
			return ((FunctionCall) node).name + "(" + list(((FunctionCall) node).arguments) + ")";
		} else if (node instanceof ColumnReference) {
			return qualifier(((ColumnReference) node).table) + id(((ColumnReference) node).name);
		} else if (node instanceof ParameterReference) {
			return options.sql ? ((ParameterReference) node).name : "?";
		} else if (node instanceof Literal) {
			return literal(((Literal) node).value);
		} else if (node instanceof ValueList) {
			return "(" + list(((ValueList) node).values) + ")";
		} else if (node instanceof Relation) {
			Relation r = (Relation) node;
			return write(r.left) + op(r.operator.text) + write(r.right);
		} else if (node instanceof LogicalExpression) {
			LogicalExpression l = (LogicalExpression) node;
			return operand(l.left, l.operator) + (l.operator == LogicalOperator.And ? " AND " : " OR ") + operand(l.right, l.operator);
		} else if (node instanceof UnaryExpression) {
			Condition operand = ((UnaryExpression) node).operand;
			return "NOT " + (operand instanceof LogicalExpression ? "(" + write(operand) + ")" : write(operand));
		}
		throw new IllegalArgumentException("Cannot write a " + node.getClass().getSimpleName() + ".");
	}

	/**
	 * An OR inside an AND keeps its parentheses.
	 */
	private String operand(Condition c, LogicalOperator parent) {
		boolean wrap = parent == LogicalOperator.And && c instanceof LogicalExpression
				&& ((LogicalExpression) c).operator == LogicalOperator.Or;
		return wrap ? "(" + write(c) + ")" : write(c);
	}

	/**
	 * Symbols lose their spaces when compressed; word operators keep them.
	 */
	private String op(String text) {
		return options.compressed && !Character.isLetter(text.charAt(0)) ? text : " " + text + " ";
	}

	/**
	 * CQL cannot qualify columns by table, so the qualifier is written for SQL only: the table's
	 * alias, else its name parts.
	 */
	private String qualifier(TableName t) {
		if (t == null || !options.sql) {
			return "";
		}
		return (t.alias != null ? id(t.alias) : write(t)) + ".";
	}

	static String literal(Object value) {
		if (value == null) {
			return "NULL";
		} else if (value instanceof String) {
			return "'" + ((String) value).replace("'", "''") + "'";
		} else if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	private String createTable(CreateTableStatement create) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		sb.append(create.ifNotExists ? "IF NOT EXISTS " : "").append(write(create.table)).append(" (");
		for (int i = 0; i < create.definitions.size(); i++) {
			ColumnDefinition d = create.definitions.get(i);
			sb.append(i > 0 ? comma() : "").append(id(d.name)).append(' ').append(options.sql ? d.type : cqlType(d.type));
		}
		if (create.partitionKey.size() > 0) {
			sb.append(comma()).append("PRIMARY KEY ((").append(list(create.partitionKey)).append(')');
			if (create.clusteringKey.size() > 0) {
				sb.append(comma()).append(list(create.clusteringKey));
			}
			sb.append(')');
		}
		return sb.append(')').toString();
	}

	/**
	 * The CQL type for a SQL type name; lengths such as varchar(20) are dropped. Types CQL knows
	 * (including list<...>, map<...>) are kept as written.
	 */
	private String cqlType(String type) {
		String base = type.replaceAll("\\s*\\(.*\\)$", "").toLowerCase();
		boolean v30 = options.version30Type;
		switch (base) {
		case "varchar": case "nvarchar": case "char": case "nchar": case "string":
			return "text";
		case "integer":
			return "int";
		case "datetime":
			return "timestamp";
		case "date":
			return v30 ? "date" : "timestamp";
		case "time":
			return v30 ? "time" : "timestamp";
		case "smallint":
			return v30 ? "smallint" : "int";
		case "tinyint":
			return v30 ? "tinyint" : "int";
		case "real":
			return "float";
		case "numeric":
			return "decimal";
		case "bit":
			return "boolean";
		case "binary": case "varbinary":
			return "blob";
		case "uniqueidentifier":
			return "uuid";
		}
		return base.equals(type.toLowerCase()) ? type : base;
	}

	private String replicate(ReplicateQuery r) {
		StringBuilder sb = new StringBuilder("REPLICATE ");
		sb.append(r.allTables ? "ALL" : r.tables.size() > 0 ? list(r.tables) : write(r.table));
		if (r.source != null) {
			sb.append(' ').append(write(r.source));
		}
		if (r.excludedTables.size() > 0) {
			sb.append(" EXCLUDE TABLES ").append(list(r.excludedTables));
		}
		if (r.excludedColumns.size() > 0) {
			sb.append(" EXCLUDE COLUMNS ").append(list(r.excludedColumns));
		}
		if (r.options.size() > 0) {
			StringBuilder options = new StringBuilder();
			for (Map.Entry<String, String> e : r.options.entrySet()) {
				options.append(options.length() > 0 ? comma() : "").append(id(e.getKey())).append(op("=")).append(literal(e.getValue()));
			}
			sb.append(" WITH (").append(options).append(')');
		}
		return sb.toString();
	}
}
