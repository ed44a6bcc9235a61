/*
 * REPLICATE through DriverConnection: source rows in a real Cassandra table (EmbeddedCassandra,
 * keyspace replicate_test), the cache in an in-memory H2 database.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.datastax.oss.driver.api.core.CqlSession;

public class ReplicateCommandTest {
	private static CqlSession cql;
	private static int databases;

	@BeforeAll
	public static void start() throws Exception {
		EmbeddedCassandra.start();
		cql = CqlSession.builder().addContactPoint(new InetSocketAddress(EmbeddedCassandra.host(), EmbeddedCassandra.port()))
				.withLocalDatacenter(EmbeddedCassandra.datacenter()).build();
		cql.execute("CREATE KEYSPACE replicate_test WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
	}

	@AfterAll
	public static void stop() {
		cql.close();
	}

	/**
	 * A new source table t with rows (id, name, modified at 2024-01-01 plus id hours).
	 */
	private static void table(String t, int... ids) {
		cql.execute("CREATE TABLE replicate_test." + t + " (id int PRIMARY KEY, name text, modified timestamp)");
		insert(t, ids);
	}

	private static void insert(String t, int... ids) {
		for (int id : ids) {
			cql.execute("INSERT INTO replicate_test." + t + " (id, name, modified) VALUES (?, ?, ?)", id, "n" + id,
					hour(id).toInstant());
		}
	}

	private static java.sql.Timestamp hour(int h) {
		return java.sql.Timestamp.valueOf(java.time.LocalDateTime.of(2024, 1, 1, h, 0));
	}

	/**
	 * A new cache database, kept alive by the returned connection; url receives its JDBC URL.
	 */
	private static Connection cache(String[] url) throws Exception {
		url[0] = "jdbc:h2:mem:replicate" + (++databases);
		return DriverManager.getConnection(url[0]);
	}

	private static DriverConnection connect(String cacheUrl, String more) throws Exception {
		return new DriverConnection("Server=" + EmbeddedCassandra.host() + ";Port=" + EmbeddedCassandra.port()
				+ ";Database=replicate_test;AllowFiltering=true;CacheDriver=org.h2.Driver;CacheConnection=" + cacheUrl
				+ ";ReplicateTimeCheckColumns=modified" + more, new QueryLog(4));
	}

	private static String query(Connection c, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(i > 1 ? "," : sb.length() > 0 ? ";" : "").append(rs.getObject(i));
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void firstReplicateCopiesEveryRow() throws Exception {
		table("orders", 1, 2, 3);
		String[] url = new String[1];
		try (Connection c = cache(url)) {
			DriverConnection dc = connect(url[0], "");
			try {
				assertEquals(3, dc.execute("REPLICATE orders").getRemaining());
			} finally {
				dc.close();
			}
			assertEquals("1,n1;2,n2;3,n3", query(c, "SELECT \"id\", \"name\" FROM \"orders\" ORDER BY 1"));
			assertEquals("orders,2024-01-01 03:00:00.0,S,Records affected: 3,3", query(c,
					"SELECT \"TableName\", \"LastModTime\", \"Status\", \"Info\", \"AffectedRows\" FROM \"CDATA_SYNC_STATUS\""));
		}
	}
}
