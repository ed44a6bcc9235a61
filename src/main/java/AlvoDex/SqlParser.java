/*
 * Reads SQL text into the statement model: SELECT, INSERT, UPDATE, DELETE, CREATE TABLE, DROP
 * TABLE and REPLICATE (see ReplicateQuery). Identifiers may be bare, [bracketed] or "quoted";
 * parameters are @name or ?. The lexer turns the text into Tokens first.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Recursive-descent parser: each rule reads tokens from index onward through peek, next, accept*
 * and expect*, builds its node, and leaves index at the first token it did not use. On a mismatch
 * it throws SqlParseException naming what it expected and the character offset of the token it
 * stopped at.
 */
class SqlParser {
	/**
	 * Words that end a clause, so a bare word there is not taken as an alias.
	 */
	private static final HashSet<String> RESERVED = new HashSet<String>(Arrays.asList("FROM", "WHERE", "LIMIT",
			"AND", "OR", "NOT", "SELECT", "EXCLUDE", "WITH", "ALLOW", "ORDER", "GROUP", "AS", "SET", "VALUES", "IN",
			"IS", "LIKE", "CONTAINS"));

	/**
	 * Kept only for error messages, which quote the whole text.
	 */
	private final String text;
	/**
	 * Always ends with one END token.
	 */
	private final List<Token> tokens;
	private int index;

	SqlParser(String text) {
		this.text = text;
		// Lexing happens at once, so bad characters, unclosed quotes or malformed numbers throw
		// here, before parse runs.
		this.tokens = lex(text);
	}

	SqlStatement parse() {
		SqlStatement statement;
		// SELECT is only peeked because select() consumes it itself, which lets replicate() reuse
		// select() for its source query.
		if (isWord("SELECT")) {
			statement = select();
		} else if (acceptWord("INSERT")) {
			statement = insert();
		} else if (acceptWord("UPDATE")) {
			statement = update();
		} else if (acceptWord("DELETE")) {
			statement = delete();
		} else if (acceptWord("CREATE")) {
			statement = createTable();
		} else if (acceptWord("DROP")) {
			expectWord("TABLE");
			DropTableStatement drop = new DropTableStatement();
			// IF without EXISTS throws; expectWord returns true, so ifExists is true only when
			// both words are present.
			drop.ifExists = acceptWord("IF") && expectWord("EXISTS");
			drop.table = tableName();
			statement = drop;
		} else if (acceptWord("REPLICATE")) {
			statement = replicate();
		} else {
			throw error("SELECT, INSERT, UPDATE, DELETE, CREATE, DROP or REPLICATE");
		}
		// One optional semicolon, then nothing may follow: 'DROP TABLE t; x' fails at the offset
		// of x.
		acceptSymbol(";");
		if (peek().type != TokenType.END) {
			throw error("the end of the statement");
		}
		return statement;
	}

	private SelectStatement select() {
		expectWord("SELECT");
		SelectStatement select = new SelectStatement(null);
		// CQL's SELECT JSON items is kept as one JSON(items) call, the same as SQL's JSON(*).
		Token after = tokens.get(Math.min(index + 1, tokens.size() - 1));
		// JSON is the modifier unless it is a call JSON(...) or a column followed by a comma or
		// FROM: 'SELECT JSON a, b FROM t' gives one item JSON(a, b), while 'SELECT json FROM t'
		// gives a column named json.
		if (isWord("JSON") && !isSymbolAt(index + 1, "(") && !isSymbolAt(index + 1, ",")
				&& !(after.type == TokenType.IDENTIFIER && after.text.equalsIgnoreCase("FROM"))) {
			next();
			FunctionCall json = new FunctionCall("JSON");
			do {
				json.arguments.add(selectItem());
			} while (acceptSymbol(","));
			select.columns.add(json);
		} else {
			do {
				select.columns.add(selectItem());
			} while (acceptSymbol(","));
		}
		expectWord("FROM");
		select.table = aliasedTable();
		// Further comma-separated tables go to joined; table keeps the first one.
		while (acceptSymbol(",")) {
			select.joined.add(aliasedTable());
		}
		if (acceptWord("WHERE")) {
			select.where = condition();
		}
		if (acceptWord("LIMIT")) {
			select.limit = (ValueExpression) value();
		}
		return select;
	}

	private ColumnExpression selectItem() {
		Expression e = operand();
		if (!(e instanceof ColumnExpression)) {
			throw error("a column, function or *");
		}
		ColumnExpression item = (ColumnExpression) e;
		String alias = alias();
		if (alias != null) {
			item.alias = alias;
		}
		return item;
	}

	/**
	 * [AS] name, or null when no alias follows.
	 */
	private String alias() {
		if (acceptWord("AS")) {
			return identifier();
		}
		Token t = peek();
		// A quoted name is always an alias, and a bare word only when it is not reserved, so in
		// 'SELECT a b FROM t' b is an alias but FROM is not.
		if (t.type == TokenType.QUOTED_IDENTIFIER
				|| t.type == TokenType.IDENTIFIER && !RESERVED.contains(t.text.toUpperCase())) {
			return identifier();
		}
		return null;
	}

	private TableName aliasedTable() {
		TableName t = tableName();
		t.alias = alias();
		return t;
	}

	/**
	 * name, schema.name or catalog.schema.name.
	 */
	private TableName tableName() {
		List<String> parts = dotted();
		// 'a.b.c.d' fails here.
		if (parts.size() > 3) {
			throw error("a table name of at most three parts");
		}
		return table(parts);
	}

	private List<String> dotted() {
		List<String> parts = new ArrayList<String>();
		parts.add(identifier());
		// Stops before '.*' so operand() can read t.* itself; for 'ks.t.*' the parts are ks and t.
		while (isSymbol(".") && !isSymbolAt(index + 1, "*")) {
			next();
			parts.add(identifier());
		}
		return parts;
	}

	private InsertStatement insert() {
		expectWord("INTO");
		InsertStatement insert = new InsertStatement();
		insert.table = tableName();
		List<String> names = new ArrayList<String>();
		expectSymbol("(");
		do {
			names.add(identifier());
		} while (acceptSymbol(","));
		expectSymbol(")");
		expectWord("VALUES");
		expectSymbol("(");
		// Exactly one value per listed column: too few values fail at the expected ',' and too
		// many at the expected ')'.
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				expectSymbol(",");
			}
			insert.columns.add(new ColumnReference(names.get(i), value()));
		}
		expectSymbol(")");
		return insert;
	}

	private UpdateStatement update() {
		UpdateStatement update = new UpdateStatement();
		update.table = tableName();
		expectWord("SET");
		do {
			String name = identifier();
			expectSymbol("=");
			update.columns.add(new ColumnReference(name, value()));
		} while (acceptSymbol(","));
		if (acceptWord("WHERE")) {
			update.where = condition();
		}
		return update;
	}

	private DeleteStatement delete() {
		expectWord("FROM");
		DeleteStatement delete = new DeleteStatement();
		delete.table = tableName();
		if (acceptWord("WHERE")) {
			delete.where = condition();
		}
		return delete;
	}

	/**
	 * Column types are kept as written; a column marked PRIMARY KEY is the partition key.
	 */
	private CreateTableStatement createTable() {
		expectWord("TABLE");
		CreateTableStatement create = new CreateTableStatement();
		create.ifNotExists = acceptWord("IF") && expectWord("NOT") && expectWord("EXISTS");
		create.table = tableName();
		expectSymbol("(");
		do {
			// PRIMARY KEY ((a, b), c, d) gives partition key a, b and clustering key c, d; PRIMARY
			// KEY (a, c) gives partition key a and clustering key c.
			if (acceptWord("PRIMARY")) {
				expectWord("KEY");
				expectSymbol("(");
				if (acceptSymbol("(")) {
					names(create.partitionKey);
					expectSymbol(")");
				} else {
					create.partitionKey.add(identifier());
				}
				if (acceptSymbol(",")) {
					names(create.clusteringKey);
				}
				expectSymbol(")");
			} else {
				String name = identifier();
				create.definitions.add(new ColumnDefinition(name, type()));
				// Inline 'id int PRIMARY KEY' adds id to the partition key, the same list a
				// table-level clause fills.
				if (acceptWord("PRIMARY")) {
					expectWord("KEY");
					create.partitionKey.add(name);
				}
			}
		} while (acceptSymbol(","));
		expectSymbol(")");
		return create;
	}

	private void names(List<String> into) {
		do {
			into.add(identifier());
		} while (acceptSymbol(","));
	}

	/**
	 * A type name with its arguments: varchar(20), decimal(10, 2), map<text, frozen<list<int>>>.
	 */
	private String type() {
		StringBuilder sb = new StringBuilder(identifier());
		// Round brackets take numbers and angle brackets take nested types, and at least one
		// argument is required. Each comma is written back as ', ', so 'decimal(10,2)' becomes
		// 'decimal(10, 2)'. The lexer makes each '>' its own token, so '>>>' closes three levels.
		if (isSymbol("(") || isSymbol("<")) {
			String close = isSymbol("(") ? ")" : ">";
			sb.append(next().text);
			do {
				sb.append(close.equals(")") ? expect(TokenType.NUMBER, "a number").text : type());
				if (isSymbol(",")) {
					sb.append(next().text).append(' ');
				}
			} while (!isSymbol(close));
			sb.append(next().text);
		}
		return sb.toString();
	}

	private ReplicateQuery replicate() {
		ReplicateQuery replicate = new ReplicateQuery(null);
		if (acceptWord("ALL")) {
			replicate.allTables = true;
		} else {
			do {
				replicate.tables.add(tableName());
			} while (acceptSymbol(","));
			// The first target stays in table even when tables is cleared for a source query.
			replicate.table = replicate.tables.get(0);
			if (isWord("SELECT")) {
				if (replicate.tables.size() > 1) {
					throw error("one target table before the query");
				}
				replicate.tables.clear();
				replicate.source = select();
			}
		}
		// EXCLUDE clauses may repeat and mix: EXCLUDE TABLES a EXCLUDE COLUMNS b.c.
		while (acceptWord("EXCLUDE")) {
			if (acceptWord("TABLES")) {
				do {
					replicate.excludedTables.add(tableName());
				} while (acceptSymbol(","));
			} else {
				expectWord("COLUMNS");
				do {
					List<String> parts = dotted();
					// The last part is the column and the rest name its table, none for a bare
					// column, so 'ks.t.c' excludes c of ks.t.
					String column = parts.remove(parts.size() - 1);
					replicate.excludedColumns.add(new ColumnReference(table(parts), column));
				} while (acceptSymbol(","));
			}
		}
		if (acceptWord("WITH")) {
			expectSymbol("(");
			do {
				String name = identifier();
				expectSymbol("=");
				Expression value = value();
				// Any value that is not a Literal is stored as null under its name.
				replicate.options.put(name, value instanceof Literal ? ((Literal) value).asString(null) : null);
			} while (acceptSymbol(","));
			expectSymbol(")");
		}
		return replicate;
	}

	/**
	 * The table named by its last three parts (name, schema, catalog from the right), or null for
	 * none: a table name, or the parts before a qualified column's name.
	 */
	private static TableName table(List<String> parts) {
		if (parts.isEmpty()) {
			return null;
		}
		// Pads with nulls at the front, changing the caller's list: [t] becomes [null, null, t],
		// and [ks, t] becomes [null, ks, t].
		while (parts.size() < 3) {
			parts.add(0, null);
		}
		return new TableName(parts.get(parts.size() - 3), parts.get(parts.size() - 2), parts.get(parts.size() - 1));
	}

	/**
	 * NOT binds tightest, then AND, then OR, each left-associative: 'a=1 OR b=2 AND c=3' is a=1 OR
	 * (b=2 AND c=3).
	 */
	private Condition condition() {
		Condition left = and();
		while (acceptWord("OR")) {
			left = new LogicalExpression(left, LogicalOperator.Or, and());
		}
		return left;
	}

	private Condition and() {
		Condition left = not();
		while (acceptWord("AND")) {
			left = new LogicalExpression(left, LogicalOperator.And, not());
		}
		return left;
	}

	private Condition not() {
		if (acceptWord("NOT")) {
			return new UnaryExpression(not());
		}
		// A bracket restarts at OR level.
		if (isSymbol("(")) {
			next();
			Condition inner = condition();
			expectSymbol(")");
			return inner;
		}
		return relation();
	}

	private Relation relation() {
		Expression left = operand();
		if (acceptWord("IS")) {
			Operator op = acceptWord("NOT") ? Operator.IS_NOT : Operator.IS;
			expectWord("NULL");
			return new Relation(left, op, new Literal(null));
		}
		boolean not = acceptWord("NOT");
		// IN takes a bracketed list or a single value, as in 'x IN ?'.
		if (acceptWord("IN")) {
			Expression right;
			if (acceptSymbol("(")) {
				ValueList list = new ValueList();
				do {
					list.values.add(value());
				} while (acceptSymbol(","));
				expectSymbol(")");
				right = list;
			} else {
				right = value();
			}
			return new Relation(left, not ? Operator.NOT_IN : Operator.IN, right);
		}
		if (acceptWord("LIKE")) {
			return new Relation(left, Operator.LIKE, operand());
		}
		if (not) {
			throw error("IN or LIKE");
		}
		if (acceptWord("CONTAINS")) {
			return new Relation(left, Operator.CONTAINS, operand());
		}
		Token t = peek();
		// The first Operator whose text equals the symbol is used; '!=' also maps to NOT_EQUAL.
		for (Operator op : Operator.values()) {
			if (t.type == TokenType.SYMBOL && (op.text.equals(t.text) || op == Operator.NOT_EQUAL && t.text.equals("!="))) {
				next();
				return new Comparison(left, op, operand());
			}
		}
		throw error("a comparison operator");
	}

	/**
	 * A column, t.*, *, function call, literal or parameter.
	 */
	private Expression operand() {
		Token t = peek();
		if (t.type == TokenType.IDENTIFIER || t.type == TokenType.QUOTED_IDENTIFIER) {
			// Only a bare word directly before '(' is a call. Arguments are operands, so COUNT(*)
			// and nested calls parse.
			if (t.type == TokenType.IDENTIFIER && isSymbolAt(index + 1, "(")) {
				next();
				next();
				FunctionCall call = new FunctionCall(t.text);
				if (!isSymbol(")")) {
					do {
						call.arguments.add(operand());
					} while (acceptSymbol(","));
				}
				expectSymbol(")");
				return call;
			}
			// Bare NULL, TRUE and FALSE are values; quoted, they are column names.
			if (t.type == TokenType.IDENTIFIER && (t.text.equalsIgnoreCase("NULL")
					|| t.text.equalsIgnoreCase("TRUE") || t.text.equalsIgnoreCase("FALSE"))) {
				return value();
			}
			List<String> parts = dotted();
			// A '.' still waiting here means dotted() stopped at '.*', and both tokens are
			// consumed.
			if (isSymbol(".")) {
				next();
				next();
				return new AllColumnsSelector(table(parts));
			}
			// The last part is the column and the rest its table: 't.a' gives column a of table t.
			String name = parts.remove(parts.size() - 1);
			return new ColumnReference(table(parts), name);
		}
		if (acceptSymbol("*")) {
			return new AllColumnsSelector();
		}
		return value();
	}

	/**
	 * A number (optionally negative), string, NULL, TRUE, FALSE or parameter.
	 */
	private Expression value() {
		Token t = peek();
		boolean word = t.type == TokenType.IDENTIFIER;
		if (t.type == TokenType.NUMBER || t.type == TokenType.STRING) {
			return new ValueNode(next());
		} else if (isSymbol("-") && tokens.get(index + 1).type == TokenType.NUMBER) {
			next();
			return new ValueNode(new Token(TokenType.NUMBER, "-" + next().text));
		} else if (t.type == TokenType.PARAMETER) {
			// The parameter text keeps its marker: '@id' or '?'.
			return new ParameterReference(next().text);
		} else if (word && t.text.equalsIgnoreCase("NULL")) {
			next();
			return new Literal(null);
		} else if (word && (t.text.equalsIgnoreCase("TRUE") || t.text.equalsIgnoreCase("FALSE"))) {
			// Lowercasing lets Boolean.valueOf read TRUE as true.
			return new Literal(Boolean.valueOf(next().text.toLowerCase()));
		}
		throw error("a value");
	}

	private String identifier() {
		Token t = peek();
		// Reserved words are accepted here, so any bare word can stand where only a name may.
		if (t.type != TokenType.IDENTIFIER && t.type != TokenType.QUOTED_IDENTIFIER) {
			throw error("a name");
		}
		return next().text;
	}

	private Token peek() {
		return tokens.get(index);
	}

	private Token next() {
		Token t = tokens.get(index);
		// Never moves past END, so index stays in range however often the end is read.
		if (t.type != TokenType.END) {
			index++;
		}
		return t;
	}

	private Token expect(TokenType type, String what) {
		if (peek().type != type) {
			throw error(what);
		}
		return next();
	}

	private boolean isWord(String word) {
		return peek().type == TokenType.IDENTIFIER && peek().text.equalsIgnoreCase(word);
	}

	private boolean acceptWord(String word) {
		if (isWord(word)) {
			next();
			return true;
		}
		return false;
	}

	private boolean expectWord(String word) {
		if (!acceptWord(word)) {
			throw error(word);
		}
		return true;
	}

	private boolean isSymbol(String symbol) {
		return isSymbolAt(index, symbol);
	}

	private boolean isSymbolAt(int at, String symbol) {
		// Clamps to the last token, END, for lookahead past the end.
		Token t = tokens.get(Math.min(at, tokens.size() - 1));
		return t.type == TokenType.SYMBOL && t.text.equals(symbol);
	}

	private boolean acceptSymbol(String symbol) {
		if (isSymbol(symbol)) {
			next();
			return true;
		}
		return false;
	}

	private void expectSymbol(String symbol) {
		if (!acceptSymbol(symbol)) {
			throw error("'" + symbol + "'");
		}
	}

	private SqlParseException error(String expected) {
		// Reports the offset of the current token: 'SELECT a b c' gives "expected FROM at position
		// 11".
		return error(expected, peek().position);
	}

	private SqlParseException error(String expected, int position) {
		return new SqlParseException("Malformed SQL statement '" + text + "': expected " + expected + " at position "
				+ position + ".");
	}

	private List<Token> lex(String s) {
		List<Token> list = new ArrayList<Token>();
		int i = 0;
		while (true) {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			if (i >= s.length()) {
				// END sits at the text length, so errors at the end report that offset.
				list.add(new Token(TokenType.END, "", i));
				return list;
			}
			char c = s.charAt(i);
			int start = i;
			// '[' and '"' open quoted names and a single quote opens a string. A doubled closing
			// character stands for one character: 'it''s' reads it's, and [a]]b] reads a]b. An
			// unclosed quote fails at its opening offset.
			if (c == '[' || c == '"' || c == '\'') {
				char close = c == '[' ? ']' : c;
				StringBuilder sb = new StringBuilder();
				for (i++;; i++) {
					if (i >= s.length()) {
						throw error("a closing " + close, start);
					}
					if (s.charAt(i) == close) {
						if (i + 1 < s.length() && s.charAt(i + 1) == close) {
							i++;
						} else {
							break;
						}
					}
					sb.append(s.charAt(i));
				}
				i++;
				list.add(new Token(c == '\'' ? TokenType.STRING : TokenType.QUOTED_IDENTIFIER, sb.toString(), start));
			} else if (Character.isDigit(c)) {
				// Digits and dots are taken greedily, then an optional exponent. The regex then
				// allows at most one dot and needs exponent digits, so 1.5e-3 and 2. pass while
				// 1.2.3 and 1e fail.
				while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
					i++;
				}
				if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
					i++;
					if (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
						i++;
					}
					while (i < s.length() && Character.isDigit(s.charAt(i))) {
						i++;
					}
				}
				if (!s.substring(start, i).matches("\\p{Nd}+\\.?\\p{Nd}*([eE][+-]?\\p{Nd}+)?")) {
					throw error("a number", start);
				}
				list.add(new Token(TokenType.NUMBER, s.substring(start, i), start));
			} else if (Character.isLetter(c) || c == '_' || c == '@') {
				// Names run over letters, digits and '_'; a leading '@' makes a PARAMETER whose
				// text keeps the '@'.
				for (i++; i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'); i++) {
				}
				list.add(new Token(c == '@' ? TokenType.PARAMETER : TokenType.IDENTIFIER, s.substring(start, i), start));
			} else if (c == '?') {
				i++;
				list.add(new Token(TokenType.PARAMETER, "?", start));
			} else {
				String two = s.substring(i, Math.min(i + 2, s.length()));
				// Two-character operators are tried first so '<=' is not split into '<' and '=';
				// any other character outside the list, such as '+' or a lone '!', fails.
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=")) {
					i += 2;
				} else if ("(),.*=<>;-".indexOf(c) >= 0) {
					i++;
				} else {
					throw error("a token", start);
				}
				list.add(new Token(TokenType.SYMBOL, s.substring(start, i), start));
			}
		}
	}
}
