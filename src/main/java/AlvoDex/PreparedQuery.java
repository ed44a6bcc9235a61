/*
 * A prepared statement kept for a command; bind fills its variables from a parameter list in
 * order, each value converted to the variable's CQL type.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.ColumnDefinitions;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;

public class PreparedQuery {
	private final PreparedStatement statement;
	private final ColumnDefinitions metadata;

	public PreparedQuery(PreparedStatement statement, ColumnDefinitions metadata) {
		this.statement = statement;
		this.metadata = metadata;
	}

	public BoundStatement bind(ParameterList params) {
		Object[] values = new Object[metadata.size()];
		for (int i = 0; i < values.length && params != null && i < params.size(); i++) {
			values[i] = ValueConverter.toCql(params.get(i).getValue(), metadata.get(i).getType());
		}
		return statement.bind(values);
	}
}
