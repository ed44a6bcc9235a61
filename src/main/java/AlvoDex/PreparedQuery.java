/*
 * A prepared statement kept for a command; bind fills its variables from a parameter list, a
 * named marker (@name) from the parameter of that name and a ? marker by its position, each value
 * converted to the variable's CQL type.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.BoundStatement;
import com.datastax.oss.driver.api.core.cql.ColumnDefinitions;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;

public class PreparedQuery {
	private final PreparedStatement statement;
	private final ColumnDefinitions metadata;
	private final ElementList<Parameter> markers = new ElementList<Parameter>();

	public PreparedQuery(PreparedStatement statement, ColumnDefinitions metadata, SqlStatement source) {
		this.statement = statement;
		this.metadata = metadata;
		source.accept(new ParameterCollector(markers, new ParameterFilter()));
	}

	public BoundStatement bind(ParameterList params) {
		Object[] values = new Object[metadata.size()];
		for (int i = 0; i < values.length && params != null && i < params.size(); i++) {
			String name = ((ParameterReference) markers.get(i)).getName();
			QueryParameter p = name.equals("?") ? params.get(i) : params.get(name);
			values[i] = ValueConverter.toCql(p.getValue(), metadata.get(i).getType());
		}
		return statement.bind(values);
	}
}
