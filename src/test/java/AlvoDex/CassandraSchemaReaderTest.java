/*
 * CassandraSchemaReader's branches for servers below 3.0, which no server here can serve: a small
 * fake connection reports the old major version and reads the old system tables (schema_* of
 * keyspace "system") from copies in keyspace dclegacy of the embedded server.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.ResultSet;

/**
 * The test creates the legacy tables and fills them for one table "t" of keyspace "ks", with types
 * written as full marshal class names. It then reads that table through readers that are told
 * major version 2 or 1. It compares each column's name, native type, SQL type and nullability
 * through describe, so one assertion checks all four values of a column.
 */
public class CassandraSchemaReaderTest {

	/**
	 * The fake connection reports the given major version, borrows the real session's settings and
	 * passes queries on to the real session.
	 */
	static DbConnection legacy(final CassandraSession session, final int major) {
		return new DbConnection() {
			public int getMajorVersion() {
				return major;
			}

			public SessionConfig getSettings() {
				return session.getSettings();
			}

			public ResultSet executeQuery(String cql) {
				// Only the qualified form "system.schema_" is rewritten; for example,
				// system.schema_columns becomes dclegacy.schema_columns, and any other query goes
				// out unchanged.
				return session.executeQuery(cql.replace("system.schema_", "dclegacy.schema_"));
			}
		};
	}

	/**
	 * Gives one string per column, e.g. "id int/4 not null" for a non-nullable int key, where 4 is
	 * Types.INTEGER; nullable columns get no suffix.
	 */
	static List<String> describe(ColumnInfo[] columns) {
		List<String> described = new ArrayList<String>();
		for (ColumnInfo c : columns) {
			described.add(c.getName() + " " + c.getNativeType() + "/" + c.getSqlType() + (c.isNullable() ? "" : " not null"));
		}
		return described;
	}

	@Test
	void readsTablesAndColumnsOfServersBefore3() throws Exception {
		// The embedded server must be running before a driver session can be taken from it.
		EmbeddedCassandra.start();
		CqlSession driver = EmbeddedCassandra.session();
		// CaseSensitivity=false reaches the reader through the fake connection's getSettings,
		// which is what lets readColumns("T") find table "t".
		CassandraSession session = new CassandraSession(driver,
				new SessionConfig(new ConnectionProperties("CaseSensitivity=false"), EmbeddedCassandra.host(), EmbeddedCassandra.port()));
		// Old servers stored column types as full marshal class names, e.g. Int32Type for the key
		// and ListType(UTF8Type) for tags; the rows below copy that form.
		String marshal = "org.apache.cassandra.db.marshal.";
		for (String cql : new String[] {
				"CREATE KEYSPACE IF NOT EXISTS dclegacy WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}",
				"CREATE TABLE IF NOT EXISTS dclegacy.schema_columnfamilies (keyspace_name text, columnfamily_name text,"
						+ " key_aliases text, key_validator text, PRIMARY KEY (keyspace_name, columnfamily_name))",
				"CREATE TABLE IF NOT EXISTS dclegacy.schema_columns (keyspace_name text, columnfamily_name text, column_name text,"
						+ " type text, index_name text, validator text, PRIMARY KEY (keyspace_name, columnfamily_name, column_name))",
				"INSERT INTO dclegacy.schema_columnfamilies (keyspace_name, columnfamily_name, key_aliases, key_validator)"
						+ " VALUES ('ks', 't', '[\"id\"]', '" + marshal + "Int32Type')",
				"INSERT INTO dclegacy.schema_columns (keyspace_name, columnfamily_name, column_name, type, validator)"
						+ " VALUES ('ks', 't', 'name', 'regular', '" + marshal + "UTF8Type')",
				"INSERT INTO dclegacy.schema_columns (keyspace_name, columnfamily_name, column_name, type, validator)"
						+ " VALUES ('ks', 't', 'tags', 'regular', '" + marshal + "ListType(" + marshal + "UTF8Type)')",
				"INSERT INTO dclegacy.schema_columns (keyspace_name, columnfamily_name, column_name, type, validator)"
						+ " VALUES ('ks', 't', 'v', 'regular', '" + marshal + "IntegerType')",
				"INSERT INTO dclegacy.schema_columns (keyspace_name, columnfamily_name, column_name, type, validator)"
						+ " VALUES ('ks', 't', 'e', 'regular', 'EMPTY')" }) {
			session.execute(cql, null).finish();
		}

		// Version 2 reads columns only from schema_columns, so the key alias id is not expected in
		// the list checked below.
		CassandraSchemaReader v2 = new CassandraSchemaReader(legacy(session, 2), "Cassandra", "ks");
		assertEquals("t", v2.readTables()[0].getName());
		assertEquals(0, v2.readViews().length, "no views before 3.0");
		// Case-insensitive names are folded; a column typed "empty" is left out.
		assertEquals(Arrays.asList("name text/" + Types.VARCHAR, "tags list/" + Types.VARCHAR, "v text/" + Types.VARCHAR),
				describe(v2.readColumns("T")));

		// Below 2.0 the key columns come first, from key_aliases.
		ColumnInfo[] v1 = new CassandraSchemaReader(legacy(session, 1), "Cassandra", "ks").readColumns("t");
		// id comes from key_aliases '["id"]' with key_validator Int32Type, so it is typed
		// int/INTEGER and is not nullable, being a key column.
		assertEquals("id int/" + Types.INTEGER + " not null", describe(v1).get(0));
		// Indexes count from 0 in output order: key column id is 0, and the first regular column
		// is 1.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(v1[0].getIndex(), v1[1].getIndex()));
		// Four columns: id plus name, tags and v; the EMPTY-typed column e is left out here as
		// well.
		assertEquals(4, v1.length);
		driver.close();
	}
}
