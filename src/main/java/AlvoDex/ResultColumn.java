/*
 * A column of a CQL result: its table, its name and its CQL type code (see TypeNames).
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.ColumnDefinition;

public class ResultColumn {
	private final ColumnDefinition definition;

	ResultColumn(ColumnDefinition definition) {
		this.definition = definition;
	}

	public String getTableName() {
		return definition.getTable().asInternal();
	}

	public String getColumnName() {
		return definition.getName().asInternal();
	}

	public int getType() {
		return definition.getType().getProtocolCode();
	}
}
