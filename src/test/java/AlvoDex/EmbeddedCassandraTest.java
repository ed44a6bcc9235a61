/*
 * Smoke test of the tests' Cassandra server: the driver connects to it, and a keyspace, a table and
 * a materialized view are created, written and read.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.datastax.oss.driver.api.core.CqlSession;

public class EmbeddedCassandraTest {

	@Test
	public void createsWritesAndReadsThroughTheDriver() throws Exception {
		EmbeddedCassandra.start();
		try (CqlSession session = CqlSession.builder()
				.addContactPoint(new InetSocketAddress(EmbeddedCassandra.host(), EmbeddedCassandra.port()))
				.withLocalDatacenter(EmbeddedCassandra.datacenter()).build()) {
			session.execute("CREATE KEYSPACE smoke WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
			session.execute("CREATE TABLE smoke.t (id int PRIMARY KEY, name text)");
			session.execute("CREATE MATERIALIZED VIEW smoke.t_by_name AS SELECT * FROM smoke.t"
					+ " WHERE name IS NOT NULL AND id IS NOT NULL PRIMARY KEY (name, id)");
			session.execute("INSERT INTO smoke.t (id, name) VALUES (?, ?)", 1, "one");
			assertEquals("one", session.execute("SELECT name FROM smoke.t WHERE id = 1").one().getString("name"));
			assertEquals(1, session.execute("SELECT id FROM smoke.t_by_name WHERE name = 'one'").one().getInt("id"));
			assertEquals(5, session.getMetadata().getNodes().values().iterator().next().getCassandraVersion().getMajor());
		}
	}
}
