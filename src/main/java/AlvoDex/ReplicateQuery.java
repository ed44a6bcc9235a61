/*
 * REPLICATE { ALL | target[, table ...] } [query] [EXCLUDE TABLES t, ...] [EXCLUDE COLUMNS t.c, ...]
 * [WITH (name = value, ...)]. The target (getTable) is the cache table; with a query it is the
 * alias the query's rows are stored under. Option names ignore letter case; FullRefresh = true
 * asks for a full refresh.
 */
package AlvoDex;

import java.util.Map;
import java.util.TreeMap;

public class ReplicateQuery extends SelectQuery implements ReplicateClause {
	boolean allTables;
	NodeList<TableName> tables = new NodeList<TableName>();
	SelectQuery source;
	NodeList<TableName> excludedTables = new NodeList<TableName>();
	NodeList<ColumnExpression> excludedColumns = new NodeList<ColumnExpression>();
	TreeMap<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * The parent statement is not kept.
	 */
	public ReplicateQuery(AstNode parent) {
	}

	public void setTarget(TableName target) {
		this.table = target;
	}

	public SelectQuery getSource() {
		return source;
	}

	public void setSource(SelectQuery source) {
		this.source = source;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	/**
	 * Replaces the options by a copy of the given ones (none when null).
	 */
	public void setOptions(Map<String, String> options) {
		this.options.clear();
		if (options != null) {
			this.options.putAll(options);
		}
	}

	@Override
	public boolean isFullRefresh() {
		return BooleanUtil.toBoolean(options.get("FullRefresh"), false);
	}

	@Override
	public boolean isAllTables() {
		return allTables;
	}

	/**
	 * The tables named without a query; empty for the query form.
	 */
	@Override
	public NodeList<TableName> getTables() {
		return tables;
	}

	@Override
	public SelectQuery getQuery() {
		return source;
	}

	@Override
	public String getAlias() {
		return table == null ? null : table.getName();
	}

	@Override
	public NodeList<TableName> getExcludedTables() {
		return excludedTables;
	}

	@Override
	public NodeList<ColumnExpression> getExcludedColumns() {
		return excludedColumns;
	}
}
