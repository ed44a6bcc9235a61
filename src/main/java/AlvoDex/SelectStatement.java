/*
 * SELECT items FROM table[, more tables] [WHERE ...] [LIMIT n]. With no items the default selector
 * is written in their place, or "*" when there is none.
 */
package AlvoDex;

public class SelectStatement extends QueryStatement {
	NodeList<TableName> joined = new NodeList<TableName>();
	Selector defaultSelector;

	/**
	 * The parent statement is not kept.
	 */
	public SelectStatement(AstNode parent) {
	}

	public Selector getDefaultSelector() {
		return defaultSelector;
	}

	public void setDefaultSelector(Selector selector) {
		this.defaultSelector = selector;
	}

	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * The FROM table followed by the other tables of the FROM list.
	 */
	@Override
	public NodeList<TableName> getTables() {
		NodeList<TableName> tables = super.getTables();
		tables.addAll(joined);
		return tables;
	}
}
