/*
 * A statement prepared on the server and the definitions of its bind variables.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.ColumnDefinitions;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;

public class PreparedResult {
	private final PreparedStatement statement;

	PreparedResult(PreparedStatement statement) {
		this.statement = statement;
	}

	public PreparedStatement getStatement() {
		return statement;
	}

	public ColumnDefinitions getMetadata() {
		return statement.getVariableDefinitions();
	}
}
