/*
 * DataConnection's face of CqlQueries: the same operations, taking the writer options of the
 * session and the data source's connection options.
 */
package AlvoDex;

public class CqlTranslator {
	/**
	 * Rewrites a statement before it is written as CQL (CqlQueries.rewriteSelect); null stays null.
	 * When results are described, SELECT * first becomes a select of the table's columns, because
	 * describing reads the selected items by position.
	 */
	public static SqlStatement prepare(SqlStatement statement, DataSource source, ValueConverter converter)
			throws Exception {
		if (statement == null) {
			return null;
		}
		if (statement instanceof SelectStatement && isAllColumns((SelectStatement) statement)
				&& SessionHelper.getCapabilities(source).isDescribeEnabled()) {
			TableName t = statement.getTable();
			NodeList<ColumnExpression> columns = new NodeList<ColumnExpression>();
			for (ColumnInfo c : source.getColumns(t.getCatalog(), t.getSchema() != null ? t.getSchema() : source.getSchema(),
					t.getName())) {
				// Flattened columns (name.key) are not columns of the table.
				if (c.getName().indexOf('.') < 0) {
					columns.add(new ColumnReference(c.getName()));
				}
			}
			statement.setColumns(columns);
		}
		return (SqlStatement) CqlQueries.rewriteSelect(statement, source.getOptions(), null);
	}

	private static boolean isAllColumns(SelectStatement select) {
		NodeList<ColumnExpression> columns = select.getColumns();
		return select.getDefaultSelector() == null && (columns.isEmpty()
				|| columns.size() == 1 && columns.get(0) instanceof AllColumnsSelector);
	}

	public static String toCql(SqlStatement statement, String text, CqlWriterOptions options, boolean allowFiltering)
			throws Exception {
		return CqlQueries.toCqlWithOptions(statement, text, options.compressed, allowFiltering, options.version30Type, options.quoted);
	}

	/**
	 * Parameters are written as ? markers whether or not they are bound.
	 */
	public static String toInsertCql(SqlStatement statement, String text, CqlWriterOptions options,
			boolean allowFiltering, boolean bindParameters) throws Exception {
		return toCql(statement, text, options, allowFiltering);
	}

	public static String toJsonCql(SqlStatement statement, CqlWriterOptions options) throws Exception {
		return CqlQueries.toJsonString(statement, options.version30Type, options.quoted);
	}

	public static String toPreparedCql(SqlStatement statement, CqlWriterOptions options) throws Exception {
		return CqlQueries.toFormattedString(statement, options.version30Type, options.quoted);
	}

	public static boolean isJsonSelect(ElementList columns) {
		return CqlQueries.isJsonSelect(columns);
	}
}
