/*
 * A query that reads rows: its select list, table, WHERE and LIMIT.
 */
package AlvoDex;

public abstract class SelectQuery extends SqlStatement {
	ValueExpression limit;

	public String getTableName() {
		return table == null ? null : table.getName();
	}

	/**
	 * The numeric LIMIT, or 0 when there is none.
	 */
	public int getLimit() {
		Literal value = limit == null ? null : limit.getLiteral();
		return value != null && value.value instanceof Number ? ((Number) value.value).intValue() : 0;
	}

	/**
	 * The select item named (or aliased) name, in any letter case, whose table qualifier is absent
	 * or names table by alias or name; null when none.
	 */
	public ColumnExpression findColumn(String table, String name) {
		for (ColumnExpression c : columns) {
			if ((name.equalsIgnoreCase(c.name) || name.equalsIgnoreCase(c.alias)) && (table == null
					|| c.table == null || table.equalsIgnoreCase(c.table.getAlias()) || table.equalsIgnoreCase(c.table.name))) {
				return c;
			}
		}
		return null;
	}

	public TableName getTableByAlias(String alias) {
		for (TableName t : getTables()) {
			if (t.getAlias().equalsIgnoreCase(alias)) {
				return t;
			}
		}
		return null;
	}

	public NodeList<TableName> getTables() {
		NodeList<TableName> tables = new NodeList<TableName>();
		if (table != null) {
			tables.add(table);
		}
		return tables;
	}
}
