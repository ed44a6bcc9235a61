/*
 * What CassandraSchemaReader needs of a connection: the server's major version, the session
 * settings, and running a CQL query.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.ResultSet;

public interface DbConnection {
	int getMajorVersion();

	SessionConfig getSettings();

	ResultSet executeQuery(String cql);
}
