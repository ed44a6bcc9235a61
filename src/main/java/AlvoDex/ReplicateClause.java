/*
 * What a REPLICATE statement asks to copy: all tables, a list of tables, one table, or a query
 * stored under an alias; minus excluded tables and (table-qualified) columns.
 */
package AlvoDex;

public interface ReplicateClause {
	boolean isAllTables();

	NodeList<TableName> getTables();

	SelectQuery getQuery();

	String getAlias();

	TableName getTable();

	NodeList<TableName> getExcludedTables();

	NodeList<ColumnExpression> getExcludedColumns();
}
