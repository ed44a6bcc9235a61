/*
 * Turns AST nodes into CQL text through CqlWriter instances from CqlWriterFactory, and rewrites
 * select ASTs before rendering. rewriteSelect optionally resolves columns, then renames them with
 * ColumnRenamer, and for a SelectStatement drops an unused default selector.
 * rewriteSelectStatement applies the same step to a NodeInfo. isJsonSelect recognises a selector
 * list made of a single JSON(*).
 */
package AlvoDex;

public class CqlQueries {
	public static String toCql(AstNode ast, String def, boolean compressed, boolean allowFiltering) throws Exception {
		return toCqlWithOptions(ast, def, compressed, allowFiltering, false, false);
	}

	public static String toCqlWithOptions(AstNode ast, String def, boolean compressed, boolean allowFiltering, boolean version30Type) throws Exception {
		return toCqlWithOptions(ast, def, compressed, allowFiltering, version30Type, false);
	}

	/**
	 * A null ast returns def untouched, so ALLOW FILTERING is only ever appended to freshly
	 * rendered text.
	 */
	public static String toCqlWithOptions(AstNode ast, String def, boolean compressed, boolean allowFiltering, boolean version30Type, boolean quoted) throws Exception {
		String sql = def;
		if (ast != null) {
			CqlWriter writer = CqlWriterFactory.create(compressed, version30Type, quoted);
			sql = writer.toCql(ast);
			if (allowFiltering) {
				sql += " ALLOW FILTERING";
			}
		}
		return sql;
	}

	public static String toFormattedString(AstNode ast, boolean version30Type) throws Exception {
		return toFormattedString(ast, version30Type, false);
	}

	public static String toFormattedString(AstNode ast, boolean version30Type, boolean quoted) throws Exception {
		CqlWriter writer = CqlWriterFactory.create(true, version30Type, quoted);
		// Compression is switched off on the writer's options after creation, so this output is
		// always uncompressed.
		writer.getOptions().setCompressed(false);
		return writer.toCql(ast);
	}

	/**
	 * Rewrite the ast for select statement
	 * 
	 * @return Returns the rewrote ast.
	 * */
	public static AstNode rewriteSelect(AstNode ast, ConnectionOptions options, SessionState ss) throws Exception {
		AstNode rewritedAst = ast;
		// The column resolver runs only when the supportcolumnalias property is explicitly false;
		// a missing property counts as true.
		if (!BooleanUtil.toBoolean(options.getProperty("supportcolumnalias"), true)) {
			ColumnResolver resolver = new ColumnResolver();
			NodeInfo root = new NodeInfo(null, rewritedAst, StatementType.SELECT);
			resolver.resolve(root);
		}
		ColumnRenamer renamer = new ColumnRenamer(options, ss);
		NodeInfo root = new NodeInfo(null, rewritedAst, StatementType.SELECT);
		renamer.rename(root);
		// The renamer may replace the root node, so the result is read back from the NodeInfo
		// instead of reusing ast.
		rewritedAst = root.getNode();
		if (rewritedAst instanceof QueryStatement) {
			// Rewrite the SelectStatement
			QueryStatement select = (QueryStatement) rewritedAst;
			return clearDefaultJson(select);
		}
		return rewritedAst;
	}

	/**
	 * Rewrite the ast for select statement
	 * 
	 * @return Returns the rewrote NodeInfo.
	 * */
	public static NodeInfo rewriteSelectStatement(NodeInfo ni, ConnectionOptions options) throws Exception {
		AstNode ast = ni.getNode();
		// No SessionState is available here, so null is passed on. The parent and type of the
		// original NodeInfo are kept.
		AstNode rewritedAst = rewriteSelect(ast, options, null);
		return new NodeInfo(ni.getParent(), rewritedAst, ni.getType());
	}

	public static String toJsonString(AstNode ast, boolean version30Type) throws Exception {
		return toJsonString(ast, version30Type, false);
	}

	/**
	 * Convert ast to json string.
	 * 
	 * @param ast
	 * @return The result.
	 * */
	public static String toJsonString(AstNode ast, boolean version30Type, boolean quoted) throws Exception {
		// Convert to json string
		CqlWriter json = CqlWriterFactory.create(false, version30Type, quoted);
		json.render(ast);
		// For a SelectStatement the selectors are set to a single all-columns selector after
		// rendering.
		if (ast instanceof SelectStatement) {
			NodeList selectors = new NodeList();
			selectors.add(new AllColumnsSelector());
			json.setSelectors(selectors);
		}
		return json.getResult();
	}

	/**
	 * Check the selectors is JSon query
	 * */
	public static boolean isJsonSelect(NodeList<SelectItem> selectors) {
		boolean json = false;
		// True only for exactly one selector that is a FunctionCall named JSON, in any letter
		// case, whose first argument is an all-columns selector, as in JSON(*). JSON() or two
		// selectors give false.
		if (1 == selectors.size()) {
			SelectItem selector = selectors.get(0);
			String name = selector.getName();
			if (selector instanceof FunctionCall && name.equalsIgnoreCase("JSON")) {
				NodeList args = ((FunctionCall) selector).getArguments();
				if (args.size() > 0 && args.get(0) instanceof AllColumnsSelector) {
					json = true;
				}
			}
		}
		return json;
	}

	/**
	 * Clear the select statement to work without default json
	 * */
	private static QueryStatement clearDefaultJson(QueryStatement query) throws Exception {
		if (query instanceof SelectStatement) {
			SelectStatement select = (SelectStatement) query;
			// The default selector is cleared only when the statement has no explicit columns;
			// otherwise the statement is returned unchanged.
			if (select.getDefaultSelector() != null && 0 == select.getColumnCount()) {
				select.setDefaultSelector(null);
				return select;
			} else {
				return query;
			}
		} else {
			// Not SelectStatement
			return query;
		}
	}
}
