/*
 * REPLICATE through DriverConnection.execute: source rows in real Cassandra tables
 * (EmbeddedCassandra, keyspace replicate_test; row id n was modified at 2024-01-01 n:00), the
 * cache in an in-memory H2 database per test, kept alive by the test's own JDBC connection.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.datastax.oss.driver.api.core.CqlSession;

public class ReplicateCommandTest {
	/**
	 * Shared by every test: it is opened once in start and closed once in stop.
	 */
	private static CqlSession cql;
	/**
	 * Static, so it keeps counting across test instances; each cache gets a new in-memory name
	 * such as replicate1, replicate2, and no two tests share one.
	 */
	private static int databases;
	/**
	 * JUnit creates a new instance for each test, so this starts as null in every test and
	 * replicate opens it lazily.
	 */
	private Connection cache;
	private String cacheUrl;
	/**
	 * Replaced on every replicate call, so log assertions see only the most recent run.
	 */
	private QueryLog log;

	@BeforeAll
	public static void start() throws Exception {
		EmbeddedCassandra.start();
		cql = EmbeddedCassandra.session();
		// This keyspace is never dropped, so every test uses table names that no other test uses.
		cql.execute("CREATE KEYSPACE replicate_test WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
	}

	@AfterAll
	public static void stop() {
		cql.close();
	}

	/**
	 * A new source table t (id, name, region, modified) holding the rows ids.
	 */
	private static void table(String t, int... ids) {
		cql.execute("CREATE TABLE replicate_test." + t + " (id int PRIMARY KEY, name text, region text, modified timestamp)");
		insert(t, ids);
	}

	private static void insert(String t, int... ids) {
		for (int id : ids) {
			// For row id n, the name is "n"+n, the region is EU when n is even and US when odd,
			// and modified is n:00 on that day. Timestamp.valueOf reads the LocalDateTime in the
			// default time zone, so the gmt test's zone change shifts the stored instants. n must
			// stay within 0–23.
			cql.execute("INSERT INTO replicate_test." + t + " (id, name, region, modified) VALUES (?, ?, ?, ?)", id, "n" + id,
					id % 2 == 0 ? "EU" : "US", Timestamp.valueOf(LocalDateTime.of(2024, 1, 1, id, 0)).toInstant());
		}
	}

	/**
	 * Runs statement on a new driver connection to a new (or, after the first, the same) cache.
	 */
	private int replicate(String statement, String properties) throws Exception {
		// Later calls in the same test reuse the same database, so the sync status saved by one
		// run steers the next one.
		if (cache == null) {
			cacheUrl = "jdbc:h2:mem:replicate" + (++databases);
			cache = DriverManager.getConnection(cacheUrl);
		}
		log = new QueryLog(2);
		// The extra properties are appended after the defaults; the REPLICATE ALL case relies on
		// its appended Database value taking effect.
		DriverConnection dc = new DriverConnection("Server=" + EmbeddedCassandra.host() + ";Port=" + EmbeddedCassandra.port()
				+ ";Database=replicate_test;AllowFiltering=true;CacheDriver=org.h2.Driver;CacheConnection=" + cacheUrl
				+ ";ReplicateTimeCheckColumns=modified;" + properties, log);
		try {
			return dc.execute(statement).getRemaining();
		} finally {
			// Closed even when execute throws; the cache stays alive through the test's own
			// connection.
			dc.close();
		}
	}

	private String query(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Queries write identifiers as [x], and these become double-quoted H2 identifiers, which
		// keeps the lower-case table and column names case-sensitive.
		try (ResultSet rs = cache.createStatement().executeQuery(sql.replace('[', '"').replace(']', '"'))) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Columns are joined with commas and rows with semicolons, so rows (1,n1) and
					// (2,n2) become "1,n1;2,n2", and a null value prints as "null".
					sb.append(i > 1 ? "," : sb.length() > 0 ? ";" : "").append(rs.getObject(i));
				}
			}
		}
		return sb.toString();
	}

	private String status(String table) throws Exception {
		return query("SELECT [LastModTime], [Status], [Info], [AffectedRows] FROM [CDATA_SYNC_STATUS] WHERE [TableName] = '"
				+ table + "'");
	}

	@Test
	public void firstReplicateCopiesEveryRowAndTellsTheListeners() throws Exception {
		table("orders", 1, 2, 3);
		List<String> told = new ArrayList<String>();
		// The connection is built by hand instead of through replicate so a listener can be
		// attached before execute runs.
		DriverConnection dc = new DriverConnection("Server=" + EmbeddedCassandra.host() + ";Port=" + EmbeddedCassandra.port()
				+ ";Database=replicate_test;AllowFiltering=true;CacheDriver=org.h2.Driver;CacheConnection=jdbc:h2:mem:first;"
				+ "ReplicateTimeCheckColumns=modified", null);
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:first")) {
			// Assigned to cache so that query and status read this database.
			cache = c;
			dc.getImpacter().addListener((table, rows) -> told.add(table.getName() + ":" + rows));
			assertEquals(3, dc.execute("REPLICATE orders").getRemaining());
			assertEquals("1,n1;2,n2;3,n3", query("SELECT [id], [name] FROM [orders] ORDER BY 1"));
			// LastModTime is the largest modified value copied (id 3, so 03:00), with status S and
			// 3 affected rows.
			assertEquals("2024-01-01 03:00:00.0,S,Records affected: 3,3", status("orders"));
			assertEquals("[orders:3]", told.toString());
			// decimals keep their fraction, blobs their bytes and addresses their text
			cql.execute("CREATE TABLE replicate_test.typed (id int PRIMARY KEY, price decimal, data blob, address inet)");
			cql.execute("INSERT INTO replicate_test.typed (id, price, data, address) VALUES (1, 2.50, 0x01ff, '10.1.2.3')");
			cql.execute("INSERT INTO replicate_test.typed (id, price) VALUES (2, 0.99)");
			cql.execute("INSERT INTO replicate_test.typed (id, price) VALUES (3, 10.05)");
			assertEquals(3, dc.execute("REPLICATE typed").getRemaining());
			// All three rows match the exact decimal list, so the fractions survived. Rows 2 and 3
			// have no data or address, so MAX returns row 1's bytes and text.
			assertEquals("3,01ff,10.1.2.3", query("SELECT COUNT(*), RAWTOHEX(MAX([data])), MAX([address]) FROM [typed] "
					+ "WHERE [price] IN (2.50, 0.99, 10.05)"));
		} finally {
			dc.close();
		}
	}

	@Test
	public void laterReplicatesCopyOnlyNewerRows() throws Exception {
		table("items", 1, 2, 3);
		assertEquals(3, replicate("REPLICATE items", ""));
		insert("items", 4, 5);
		cql.execute("UPDATE replicate_test.items SET name = 'changed' WHERE id = 1");
		// Only ids 4 and 5 (04:00 and 05:00) are newer than the saved 03:00.
		assertEquals(2, replicate("REPLICATE items", ""));
		assertEquals("1,n1;2,n2;3,n3;4,n4;5,n5", query("SELECT [id], [name] FROM [items] ORDER BY 1"));
		assertEquals("2024-01-01 05:00:00.0,S,Records affected: 2,2", status("items"));
		// With nothing newer than 05:00, the status row is still rewritten: LastModTime is kept
		// and the count becomes 0.
		assertEquals(0, replicate("REPLICATE items", ""));
		assertEquals("2024-01-01 05:00:00.0,S,Records affected: 0,0", status("items"));
		// a last run in the future skips the table
		insert("items", 6);
		// Row 6 is newer, yet the run copies nothing once LastRunTime lies in the future.
		cache.createStatement().execute("UPDATE \"CDATA_SYNC_STATUS\" SET \"LastRunTime\" = TIMESTAMP '2999-01-01 00:00:00'");
		assertEquals(0, replicate("REPLICATE items", ""));
	}

	@Test
	public void firstLoadFromAStartDateRunsInWindows() throws Exception {
		table("events", 1, 2, 3, 4, 5, 6);
		List<String> seen = new ArrayList<String>();
		// A fixed name lets the hand-built connection and query share one database.
		cacheUrl = "jdbc:h2:mem:windows";
		cache = DriverManager.getConnection(cacheUrl);
		// each window's listener call sees the status the window before saved (none before the first)
		DriverConnection dc = new DriverConnection("Server=" + EmbeddedCassandra.host() + ";Port=" + EmbeddedCassandra.port()
				+ ";Database=replicate_test;AllowFiltering=true;CacheDriver=org.h2.Driver;CacheConnection=" + cacheUrl
				+ ";ReplicateTimeCheckColumns=modified;ReplicateStartDate=2024-01-01 01:00:00;"
				+ "ReplicateEndDate=2024-01-01 06:30:00;ReplicateInterval=7200", null);
		try {
			dc.getImpacter().addListener((table, rows) -> {
				try {
					seen.add(rows + "/" + status("events"));
				} catch (Exception e) {
					seen.add(rows + "/none");
				}
			});
			// The interval is 7200 seconds. Windows run (01:00,03:00], (03:00,05:00] and
			// (05:00,06:30], copying ids 2–3, 4–5 and 6; id 1 sits exactly on the start bound and
			// is left out. AffectedRows adds up to 2, 4, then 5.
			assertEquals(5, dc.execute("REPLICATE events").getRemaining());
			// the provider hands a query's @name parameters to the driver as bound values
			ParameterList p = new ParameterList();
			p.add(new QueryParameter("p1", 93, DateTimeValue.parse("2024-01-01 05:00:00")));
			// Only id 6 (06:00) is later than the bound 05:00.
			assertEquals("[[6]]", DataConnectionTest.rows(dc.getDataConnection(false).executeStatement(
					new Command(Request.create("SELECT id FROM events WHERE modified > @p1"), 0), p, 0)).toString());
		} finally {
			dc.close();
		}
		assertEquals("[2/none, 2/2024-01-01 03:00:00.0,S,Records affected: 2,2, 1/2024-01-01 05:00:00.0,S,Records affected: 4,4]",
				seen.toString());
		assertEquals("2,3,4,5,6", query("SELECT [id] FROM [events] ORDER BY 1").replace(';', ','));
		assertEquals("2024-01-01 06:00:00.0,S,Records affected: 5,5", status("events"));
		// without a start date the first window starts at the MIN() of the time column, included
		table("early", 1, 2, 3);
		// This changes the global configuration, so the finally block swaps in a fresh
		// ProviderConfig to keep other tests on the defaults.
		ProviderConfig.current.set(ProviderSetting.ReplicationMinFunction, "MIN");
		try {
			assertEquals(3, replicate("REPLICATE early", "ReplicateEndDate=2024-01-01 02:30:00;ReplicateInterval=3600"));
		} finally {
			ProviderConfig.current = new ProviderConfig();
		}
		// replicate replaced log, so this line comes from the early run; it shows the configured
		// function name in the generated query.
		assertTrue(log.getLines().contains("1 : Executing cache query: [SELECT MIN([modified]) AS [Min] FROM [early]]"));
		// with ConvertDateTimeToGMT the bounds are converted once, so no two windows overlap
		TimeZone zone = TimeZone.getDefault();
		// The default zone affects both the stored row times and the bound parsing, and it is
		// restored in the finally block. A count of exactly 6 means no row was counted in two
		// windows.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
		try {
			table("gmt", 1, 2, 3, 4, 5, 6);
			assertEquals(6, replicate("REPLICATE gmt", "ConvertDateTimeToGMT=true;ReplicateStartDate=2024-01-01 00:00:00;"
					+ "ReplicateEndDate=2024-01-01 12:00:00;ReplicateInterval=10800"));
		} finally {
			TimeZone.setDefault(zone);
		}
		// Closing the only connection drops this in-memory database.
		cache.close();
	}

	@Test
	public void derivedQueryFillsANamedCacheTable() throws Exception {
		table("sales", 1, 2, 3, 4);
		// Only the even ids 2 and 4 are EU, so the last modified value is 04:00.
		assertEquals(2, replicate("REPLICATE eu_sales SELECT id, name, modified FROM sales WHERE region = 'EU'", ""));
		assertEquals("2,n2;4,n4", query("SELECT [id], [name] FROM [eu_sales] ORDER BY 1"));
		assertEquals("2024-01-01 04:00:00.0,S,Records affected: 2,2", status("eu_sales"));
		// every window keeps the query's own condition
		assertEquals(2, replicate("REPLICATE eu_windows SELECT id, name, modified FROM sales WHERE region = 'EU'",
				"ReplicateStartDate=2024-01-01 00:00:00;ReplicateEndDate=2024-01-01 03:30:00;ReplicateInterval=3600"));
		// A query whose WHERE clause uses the time-check column is rejected.
		Exception e = assertThrows(StatementException.class,
				() -> replicate("REPLICATE late SELECT id, modified FROM sales WHERE modified > '2024-01-01'", ""));
		assertEquals("The modified column is not allowed in the WHERE clause", e.getMessage());
	}

	@Test
	public void severalTablesWithExclusions() throws Exception {
		table("ta", 1);
		table("tb", 2, 4);
		table("tc", 3);
		table("td", 5);
		// The skip-tables setting drops td on top of the EXCLUDE TABLES tc clause, leaving ta's 1
		// row plus tb's 2 rows for a total of 3.
		ProviderConfig.current.set(ProviderSetting.ReplicationSkipTables, "[td]");
		try {
			assertEquals(3, replicate("REPLICATE ta, tb, tc, td EXCLUDE TABLES tc EXCLUDE COLUMNS ta.name", ""));
		} finally {
			ProviderConfig.current = new ProviderConfig();
		}
		// EXCLUDE COLUMNS ta.name leaves the cache table ta without its name column.
		assertEquals("id;modified;region", query("SELECT [COLUMN_NAME] FROM INFORMATION_SCHEMA.COLUMNS WHERE [TABLE_NAME] = 'ta' "
				+ "ORDER BY 1"));
		assertEquals("2,4", query("SELECT [id] FROM [tb] ORDER BY 1").replace(';', ','));
		assertEquals("", query("SELECT [TABLE_NAME] FROM INFORMATION_SCHEMA.TABLES WHERE [TABLE_NAME] IN ('tc', 'td')"));
		// ALL: the tables of the connection's keyspace
		cql.execute("CREATE KEYSPACE replicate_all WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
		for (String t : new String[] { "a", "b", "c" }) {
			cql.execute("CREATE TABLE replicate_all." + t + " (id int PRIMARY KEY, modified timestamp)");
			cql.execute("INSERT INTO replicate_all." + t + " (id) VALUES (1)");
		}
		cache = null;
		// Tables a and b each hold one row with a null modified value; c is excluded.
		assertEquals(2, replicate("REPLICATE ALL EXCLUDE TABLES c", "Database=replicate_all"));
		assertEquals("CDATA_SYNC_STATUS;a;b", query("SELECT [TABLE_NAME] FROM INFORMATION_SCHEMA.TABLES "
				+ "WHERE [TABLE_SCHEMA] = 'PUBLIC' ORDER BY 1"));
		// An excluded column must be qualified with its table name.
		Exception e = assertThrows(StatementException.class, () -> replicate("REPLICATE ta EXCLUDE COLUMNS name", ""));
		assertEquals("The 'name' column name in include expression MUST contains tableName. Such as Table1.Column1",
				e.getMessage());
	}

	@Test
	public void lockedCacheTableIsSkipped() throws Exception {
		table("locked", 1, 2);
		table("free", 3);
		CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
		// The other thread holds a thread-level lock on "locked" until done is released; the held
		// latch makes sure the lock is taken before replicate runs.
		Thread other = new Thread(() -> {
			try {
				TableLock lock = LockManager.acquire("locked", LockLevel.THREAD_LEVEL);
				held.countDown();
				done.await();
				lock.release();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		other.start();
		held.await();
		try {
			// The locked table is skipped, so only free's single row counts.
			assertEquals(1, replicate("REPLICATE locked, free", ""));
		} finally {
			done.countDown();
			other.join();
		}
		assertTrue(log.getLines().contains("1 : The [locked] cache table is locked."), log.getLines().toString());
		assertEquals("3", query("SELECT [id] FROM [free]"));
		assertEquals(2, replicate("REPLICATE locked", ""));
	}

	@Test
	public void syncStatusStoreSavesAndLoads() throws Exception {
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("connectionstring", "jdbc:h2:mem:status");
		DataConnection c = new ProviderFactory(null).createConnection("org.h2.Driver", p);
		c.open();
		try {
			SyncStatusStore missing = new SyncStatusStore(c);
			missing.tableName = "t";
			// Loading before the status table exists leaves status null rather than throwing.
			missing.load();
			assertNull(missing.status);
			c.executeRows(new Command(Request.create("CREATE TABLE [CDATA_SYNC_STATUS] ([TableName] VARCHAR(250) PRIMARY KEY, [LastModTime] TIMESTAMP, "
					+ "[LastRunTime] TIMESTAMP, [Status] VARCHAR(1), [Info] VARCHAR(4000))"), 1), null, 0);
			SyncStatusStore s = new SyncStatusStore(c);
			s.tableName = "t";
			s.lastModTime = new DateTimeValue(1000);
			s.lastRunTime = new DateTimeValue(2000);
			s.status = "S";
			s.info = "first";
			s.affectedRows = 3;
			s.save();
			s.lastModTime = null;
			s.status = "E";
			s.info = "second";
			s.save();
			SyncStatusStore read = new SyncStatusStore(c);
			read.tableName = "t";
			read.load();
			assertEquals("1000 2000 E second 3", read.lastModTime.getTime() + " " + read.lastRunTime.getTime() + " "
					+ read.status + " " + read.info + " " + read.affectedRows);
			// the status rows as a cursor: row 0 is there before it moves, and it cannot step back before it
			ResultRows rows = c.executeRows(new Command(Request.create("SELECT [Status] FROM [CDATA_SYNC_STATUS]"), 1), null, 0);
			assertTrue(rows.hasRow(0) && !rows.hasRow(1) && !rows.previous() && rows.next());
			assertEquals("E", rows.getValue(0));
		} finally {
			c.close();
		}
	}

	@Test
	public void errorsAreReportedAndRecorded() throws Exception {
		table("broken", 1);
		Exception e = assertThrows(Exception.class, () -> replicate("REPLICATE broken", "ReplicateStartDate=yesterday"));
		assertEquals("Failed to parse ReplicateStartDate.Error parsing date value [yesterday].", e.getMessage());
		// A pre-created cache table with a one-character name column makes the run fail, and the
		// status row records E, the error message, a null LastModTime and 0 rows.
		cache.createStatement().execute("CREATE TABLE \"broken\" (\"id\" INT PRIMARY KEY, \"name\" VARCHAR(1))");
		e = assertThrows(Exception.class, () -> replicate("REPLICATE broken", ""));
		assertEquals("null,E," + e.getMessage() + ",0", status("broken"));
		// Any statement that is not a REPLICATE is rejected with its text in the message.
		e = assertThrows(StatementException.class, () -> replicate("SELECT id FROM broken", ""));
		assertEquals("The statement is not a REPLICATE statement: SELECT id FROM broken", e.getMessage());
	}
}
