/*
 * The outcome of a statement run on a session. finish waits, for a schema change, until every node
 * agrees on the new schema.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.ResultSet;

public class ExecutionResult {
	private final CqlSession session;
	private final ResultSet rows;

	ExecutionResult(CqlSession session, ResultSet rows) {
		this.session = session;
		this.rows = rows;
	}

	public void finish() {
		if (!rows.getExecutionInfo().isSchemaInAgreement()) {
			session.checkSchemaAgreement();
		}
	}
}
