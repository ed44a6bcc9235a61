/*
 * The Cassandra provider through DataConnection, as a caller uses it, against the embedded server:
 * connections and the shared node pool, failover, metadata, each kind of statement, and batches.
 * Keyspace dcks belongs to this class.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DataConnectionTest {

	/**
	 * Builds the Server and Port pair of the embedded instance; several error-message checks
	 * expect strings that start with it.
	 */
	static String server() {
		return "Server=" + EmbeddedCassandra.host() + ";Port=" + EmbeddedCassandra.port();
	}

	/**
	 * Opens and then connects; with "" the connection string ends in "Database=dcks;", which the
	 * pooling test repeats verbatim to reach the same pool.
	 */
	static DataConnection connect(String properties) throws Exception {
		DataConnection c = new DataConnection();
		c.open(new ConnectionProperties(server() + ";Database=dcks;" + properties));
		c.connect();
		return c;
	}

	/**
	 * Sends the SQL through Request.create; elsewhere new Request(sql, null) carries raw text
	 * instead.
	 */
	static QueryResult run(DataConnection c, String sql) throws Exception {
		return c.executeStatement(new Command(Request.create(sql), 0), null, 0);
	}

	/**
	 * Drains the result row by row, reading every column by index into a list, so a test can
	 * compare a whole result with one assertEquals.
	 */
	static List<List<Object>> rows(QueryResult r) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		while (r.next()) {
			List<Object> row = new ArrayList<Object>();
			for (int i = 0; i < r.getColumns().length; i++) {
				row.add(r.getValue(i));
			}
			rows.add(row);
		}
		return rows;
	}

	static List<String> names(Object[] items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			names.add(item instanceof TableInfo ? ((TableInfo) item).getName() : ((ColumnInfo) item).getName());
		}
		return names;
	}

	/**
	 * Connects to the system keyspace, since dcks may not exist yet, and uses IF NOT EXISTS so a
	 * rerun on the same server does not fail; the row with id 1 fills every column and id 2 sets
	 * only name.
	 */
	@BeforeAll
	static void createKeyspace() throws Exception {
		EmbeddedCassandra.start();
		DataConnection c = new DataConnection();
		c.open(new ConnectionProperties(server() + ";Database=system"));
		c.connect();
		for (String cql : new String[] {
				"CREATE KEYSPACE IF NOT EXISTS dcks WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}",
				"CREATE TYPE IF NOT EXISTS dcks.addr (city text, zip int)",
				"CREATE TABLE IF NOT EXISTS dcks.t (id int, c int, name text, tags list<text>, m map<text, int>, v varint,"
						+ " fl frozen<list<int>>, tu tuple<int, text>, ad frozen<addr>, PRIMARY KEY (id, c))",
				"CREATE MATERIALIZED VIEW IF NOT EXISTS dcks.tv AS SELECT id, c, name FROM dcks.t"
						+ " WHERE name IS NOT NULL AND id IS NOT NULL AND c IS NOT NULL PRIMARY KEY (name, id, c)",
				"INSERT INTO dcks.t (id, c, name, tags, m, v, fl, tu, ad) VALUES (1, 1, 'a', ['x', 'y'], {'k': 7},"
						+ " 12345678901234567890, [1, 2], (5, 'f'), {city: 'Oslo', zip: 150})",
				"INSERT INTO dcks.t (id, c, name) VALUES (2, 1, 'b')" }) {
			c.executeStatement(new Command(new Request(cql, null), 0), null, 0);
		}
		c.disconnect();
	}

	@Test
	void connectionsWithOneKeyShareThePoolUntilDisconnect() throws Exception {
		DataConnection a = connect("");
		assertFalse(a.getAutoCommit());
		DataConnection b = new DataConnection();
		b.open(new ConnectionProperties(server() + ";Database=dcks;"));
		assertFalse(b.getAutoCommit(), "a session from the shared pool, without connect");
		assertEquals(Arrays.asList("t"), names(b.getTables(null, "dcks", null)));

		a.disconnect();
		// Disconnecting a ends its pool, and calls on a then fail with "The connection is not
		// open."
		assertEquals("The connection is not open.", assertThrows(Exception.class, a::getAutoCommit).getMessage());
		// b's pooled session was closed too; the error names the connection and the keyspace
		String message = assertThrows(Exception.class, () -> b.getTables(null, "dcks", null)).getMessage();
		assertTrue(message.startsWith("The connection '" + server() + ";Database=dcks;' failed to get the table metadata for 'dcks': "), message);
		// The message must carry no unfilled "{2}" placeholder.
		assertFalse(message.contains("{2}"), message);

		// The next open with the key builds a new pool.
		DataConnection c = new DataConnection();
		c.open(new ConnectionProperties(server() + ";Database=dcks;"));
		// Until connect, the fresh open has no session, so getAutoCommit throws.
		assertThrows(Exception.class, c::getAutoCommit);
		c.connect();
		assertEquals(Arrays.asList("t"), names(c.getTables(null, "dcks", null)));
		c.disconnect();

		// A failed connect, then disconnect.
		DataConnection d = new DataConnection();
		// Port 1 makes connect fail, Timeout=2 bounds the wait, and the disconnect after the
		// failure must not throw.
		d.open(new ConnectionProperties("Server=" + EmbeddedCassandra.host() + ";Port=1;Database=dcks;Timeout=2"));
		assertTrue(assertThrows(Exception.class, d::connect).getMessage().startsWith("The connection failed: "));
		d.disconnect();

		// An open on a pool whose session fails to set up is left unopened, and connect reports it.
		String bad = server() + ";Database=dcks;RowScanDepth=many";
		DataConnection e = new DataConnection();
		e.open(new ConnectionProperties(bad));
		// "many" is not a number, so session setup fails with NumberFormatException; the second
		// connection on the same string hits it again rather than receiving a half-set-up session.
		assertThrows(NumberFormatException.class, e::connect);
		DataConnection f = new DataConnection();
		f.open(new ConnectionProperties(bad));
		assertThrows(NumberFormatException.class, f::connect);
		e.disconnect();
	}

	@Test
	void failoverDropsTheNodeWhosePingFails() throws Exception {
		// Two servers are listed so there is a node to fail over to; closing the session through
		// reflection makes the next ping fail.
		DataConnection a = connect("Server=" + EmbeddedCassandra.host() + ",localhost");
		Field session = DataConnection.class.getDeclaredField("session");
		session.setAccessible(true);
		((CassandraSession) session.get(a)).close();

		// getTables still succeeds, so the connection moved to the other node.
		assertEquals(Arrays.asList("t"), names(a.getTables(null, "dcks", null)));
		// The batch runner works on the new node.
		a.execute(Request.create("UPDATE dcks.t SET name = 'b' WHERE id = 2 AND c = 1"));
		a.flush();
		// The UPDATE is queued until flush, which returns one count per queued statement.
		assertArrayEquals(new int[] { 1 }, a.getBatchCounts());

		DataConnection b = new DataConnection();
		b.open(new ConnectionProperties(server() + ";Database=dcks;Server=" + EmbeddedCassandra.host() + ",localhost"));
		// Opening and disconnecting b with a's string closes the shared pool, leaving failover on
		// a with no node.
		b.disconnect();
		assertEquals("No Cluster node is available.", assertThrows(Exception.class, a::failover).getMessage());

		// A failover before any session connects one and sets it up.
		DataConnection c = new DataConnection();
		// Timeout=7 makes this string differ from the others in this class.
		c.open(new ConnectionProperties(server() + ";Database=dcks;Timeout=7"));
		c.failover();
		// The bare table name t resolves through Database=dcks; 'b' is the value the earlier
		// UPDATE wrote.
		assertEquals(Arrays.asList(Arrays.asList("b")), rows(run(c, "SELECT name FROM t WHERE id = 2")));
		c.disconnect();
	}

	@Test
	void metadataOfTablesViewsAndColumns() throws Exception {
		DataConnection c = connect("");
		assertArrayEquals(new String[] { "Cassandra" }, c.getCatalogNames());
		TableInfo t = c.getTables(null, "dcks", null)[0];
		assertEquals(Arrays.asList("Cassandra", "dcks", "t", "TABLE"), Arrays.asList(t.getCatalog(), t.getSchema(), t.getName(), t.getType()));
		assertEquals("VIEW", c.getViews(null, "dcks", null)[0].getType());
		assertEquals(Arrays.asList("tv"), names(c.getViews(null, "dcks", null)));

		ColumnInfo[] columns = c.getColumns(null, "dcks", "t");
		// Columns come back sorted by name, not in table order.
		assertEquals(Arrays.asList("ad", "c", "fl", "id", "m", "name", "tags", "tu", "v"), names(columns));
		List<String> types = new ArrayList<String>();
		for (ColumnInfo col : columns) {
			types.add(col.getNativeType() + "/" + col.getSqlType());
		}
		// frozen<list<int>> is a list; varint is read as text by default
		assertEquals(Arrays.asList("udt/12", "int/4", "list/12", "int/4", "map/12", "text/12", "list/12", "tuple/12", "text/12"), types);
		// In the sorted list index 3 is id and index 1 is c; the partition key is neither nullable
		// nor writable, the clustering key c is both, and c's properties map CLUSTERING_COLUMN_KEY
		// to itself.
		assertTrue(!columns[3].isNullable() && columns[3].isReadOnly(), "id is the partition key");
		assertTrue(columns[1].isNullable() && !columns[1].isReadOnly());
		assertEquals(CassandraSchemaReader.CLUSTERING_COLUMN_KEY, columns[1].getProperties().get(CassandraSchemaReader.CLUSTERING_COLUMN_KEY));
		// Index 5, name, a regular column, has no properties.
		assertTrue(columns[5].getProperties().isEmpty());
		// Index 8 is v, reported as NUMERIC once VarintToString is off.
		ColumnInfo varint = connect("VarintToString=false").getColumns(null, "dcks", "t")[8];
		assertEquals("varint/" + java.sql.Types.NUMERIC, varint.getNativeType() + "/" + varint.getSqlType());

		// Described: the same columns (the metadata ones), then one text column per collected name.
		ColumnInfo[] described = connect("FlattenArrays=1;FlattenObjects=true").getColumns(null, "dcks", "t");
		// FlattenArrays=1 adds one element column per list or tuple, and FlattenObjects adds one
		// per UDT field or map key found in the data, so m.k comes from row 1's map; all follow
		// the sorted metadata columns.
		assertEquals(Arrays.asList("ad", "c", "fl", "id", "m", "name", "tags", "tu", "v", "ad.city", "ad.zip", "fl.0", "m.k", "tags.0", "tu.0"),
				names(described));
		assertFalse(described[3].isNullable());
		// Index 12 is m.k, typed string.
		assertEquals("string", described[12].getNativeType());
		assertThrows(NotSupportedException.class, () -> c.getIndexInfo(null, "dcks", null));
	}

	@Test
	void selectsReturnRowsThroughTheResultSetTheConnectionPicks() throws Exception {
		DataConnection c = connect("");
		QueryResult plain = run(c, "SELECT id, name FROM dcks.t WHERE id = 1");
		assertTrue(plain instanceof CqlResultSet);
		assertEquals(Arrays.asList(Arrays.asList(1, "a")), rows(plain));
		assertEquals(Arrays.asList("id", "name"), names(plain.getColumns()));

		QueryResult all = run(c, "SELECT * FROM dcks.t WHERE id = 1");
		assertTrue(all.next());
		// SELECT * returns keys first and then regular columns by name (id, c, ad, fl, m, name,
		// tags, ...), so index 6 is tags, a list read as Object[].
		assertArrayEquals(new Object[] { "x", "y" }, (Object[]) all.getValue(6));

		QueryResult json = run(c, "SELECT JSON(*) FROM dcks.t WHERE id = 2");
		assertTrue(json instanceof JsonResultSet);
		assertEquals(Arrays.asList("id", "c", "ad", "fl", "m", "name", "tags", "tu", "v"), names(json.getColumns()));
		// Every JSON value arrives as text, and columns absent from the JSON row read as null.
		assertEquals(Arrays.asList(Arrays.asList("2", "1", null, null, null, "b", null, null, null)), rows(json));

		// A filter on a non-key column needs ALLOW FILTERING, which filter analysis adds.
		String refused = assertThrows(Exception.class, () -> rows(run(c, "SELECT id FROM dcks.t WHERE name = 'b'"))).getMessage();
		assertTrue(refused.contains("ALLOW FILTERING"), refused);
		// AllowFiltering=true lets the same query return id 2.
		assertEquals(Arrays.asList(Arrays.asList(2)), rows(run(connect("AllowFiltering=true"), "SELECT id FROM dcks.t WHERE name = 'b'")));

		// Raw text the caller did not parse.
		assertEquals(Arrays.asList(Arrays.asList("a")), rows(c.executeStatement(
				new Command(new Request("SELECT name FROM dcks.t WHERE id = 1", null), 0), null, 0)));

		QueryResult described = run(connect("FlattenArrays=2;FlattenObjects=true"), "SELECT * FROM dcks.t WHERE id = 1");
		assertTrue(described instanceof DescribedResultSet);
		assertTrue(described.next());
		List<String> names = names(described.getColumns());
		// FlattenArrays=2 yields tags.0 and tags.1; v reads as text, the whole list as JSON text,
		// and the map value 7 as "7".
		assertEquals("12345678901234567890", described.getValue(names.indexOf("v")));
		assertEquals("[\"x\",\"y\"]", described.getValue(names.indexOf("tags")));
		assertEquals("y", described.getValue(names.indexOf("tags.1")));
		assertEquals("7", described.getValue(names.indexOf("m.k")));
		assertEquals("Oslo", described.getValue(names.indexOf("ad.city")));

		// The constructor taking a host and true makes selects return ClusteredResultSet.
		DataConnection clustered = new DataConnection(EmbeddedCassandra.host(), true);
		clustered.open(new ConnectionProperties(server() + ";Database=dcks"));
		clustered.connect();
		QueryResult onNode = run(clustered, "SELECT name FROM t WHERE id = 2");
		assertTrue(onNode instanceof ClusteredResultSet);
		assertEquals(Arrays.asList(Arrays.asList("b")), rows(onNode));
	}

	@Test
	void insertsWithLiteralsAndPreparedParameters() throws Exception {
		DataConnection c = connect("");
		UpdateResult literal = (UpdateResult) run(c, "INSERT INTO dcks.t (id, c, name) VALUES (3, 1, 'c')");
		// A literal insert counts 1 row, has no last id, and reports the table's nine columns.
		assertEquals(1, literal.getUpdateCount());
		assertNull(literal.getLastId(), "Cassandra has no generated columns");
		assertEquals(9, literal.getColumns().length);
		assertEquals(Arrays.asList(Arrays.asList("c")), rows(run(c, "SELECT name FROM dcks.t WHERE id = 3")));

		Command insert = new Command(Request.create("INSERT INTO dcks.t (id, c, name, v) VALUES (@id, ?, ?, ?)"), 0);
		// Preparing returns a result with count 0; only the later execution counts rows.
		assertEquals(0, c.prepareStatement(insert).getUpdateCount());
		ParameterList params = new ParameterList();
		// Values are converted to the variables' types: long to int, text to varint.
		params.add(new QueryParameter("id", java.sql.Types.BIGINT, 4L));
		params.add(new QueryParameter("c", java.sql.Types.INTEGER, 1));
		params.add(new QueryParameter("name", java.sql.Types.VARCHAR, "d"));
		params.add(new QueryParameter("v", java.sql.Types.VARCHAR, "-42"));
		assertEquals(1, c.executeStatement(insert, params, 0).getUpdateCount());
		assertEquals(Arrays.asList(Arrays.asList("d", new java.math.BigInteger("-42"))), rows(run(c, "SELECT name, v FROM dcks.t WHERE id = 4")));
		// A named marker takes the parameter of its name, whatever the order.
		Command named = new Command(Request.create("INSERT INTO dcks.t (v, name, id, c) VALUES (@v, @name, 8, @c)"), 0);
		c.prepareStatement(named);
		c.executeStatement(named, params, 0);
		assertEquals(Arrays.asList(Arrays.asList("d", new java.math.BigInteger("-42"))), rows(run(c, "SELECT name, v FROM dcks.t WHERE id = 8")));
		assertNull(c.prepareStatement(new Command(Request.create("SELECT id FROM dcks.t"), 0)), "only inserts are prepared");
		// Raw text inserts on a session that binds parameters.
		DataConnection b = connect("Timeout=9");
		Field session = DataConnection.class.getDeclaredField("session");
		session.setAccessible(true);
		((CassandraSession) session.get(b)).getConfig().bindParameters = true;
		b.executeStatement(new Command(new Request("INSERT INTO dcks.t (id, c, name) VALUES (9, 1, 'f')", null), 0), null, 0);
		assertEquals(Arrays.asList(Arrays.asList("f")), rows(run(c, "SELECT name FROM dcks.t WHERE id = 9")));
	}

	@Test
	void createDropUpdateAndDeleteWithCountedRows() throws Exception {
		DataConnection c = connect("");
		// CREATE and DROP report an update count of 0.
		assertEquals(0, run(c, "CREATE TABLE dcks.t2 (k int PRIMARY KEY, \"Score\" map<int, text>)").getUpdateCount());
		assertEquals(Arrays.asList("t", "t2"), names(c.getTables(null, "dcks", null)));
		// Names are quoted as written (CaseSensitivity, on by default), and fold when it is off.
		c.executeStatement(new Command(new Request("INSERT INTO dcks.t2 (k, \"Score\") VALUES (1, {1: 'a', 3: 'c'})", null), 0), null, 0);
		assertEquals(1, rows(run(c, "SELECT k, \"Score\" FROM dcks.t2")).size());
		assertEquals(Arrays.asList(Arrays.asList(2)), rows(run(connect("CaseSensitivity=false"), "SELECT ID FROM DCKS.T WHERE ID = 2")));
		// Described map values are found by their keys' text.
		QueryResult described = run(connect("FlattenObjects=true"), "SELECT * FROM dcks.t2");
		assertTrue(described.next());
		// The map key 3 becomes part of the column name as text: Score.3.
		assertEquals("c", described.getValue(names(described.getColumns()).indexOf("Score.3")));
		assertEquals(0, run(c, "DROP TABLE dcks.t2").getUpdateCount());
		assertEquals(Arrays.asList("t"), names(c.getTables(null, "dcks", null)));

		run(c, "INSERT INTO dcks.t (id, c, name) VALUES (5, 1, 'e')");
		assertEquals(1, run(c, "UPDATE dcks.t SET name = 'z' WHERE id = 5 AND c = 1").getUpdateCount());
		assertEquals(Arrays.asList(Arrays.asList("z")), rows(run(c, "SELECT name FROM dcks.t WHERE id = 5")));
		// An UPDATE on an absent row counts 0, but as a Cassandra upsert it still writes id 6,
		// which is why the DELETE of ids 5 and 6 counts 2.
		assertEquals(0, run(c, "UPDATE dcks.t SET name = 'y' WHERE id = 6 AND c = 1").getUpdateCount(), "counted before it ran");
		assertEquals(2, run(c, "DELETE FROM dcks.t WHERE id IN (5, 6)").getUpdateCount());
		assertEquals(0, rows(run(c, "SELECT name FROM dcks.t WHERE id IN (5, 6)")).size());

		String failed = assertThrows(Exception.class, () -> run(c, "DROP TABLE dcks.nothere")).getMessage();
		// Execution errors name the connection string and the query text.
		assertTrue(failed.startsWith("The connection '" + server() + ";Database=dcks;' query failed to execute query 'DROP TABLE dcks.nothere': "), failed);
	}

	@Test
	void batchesRunOnFlushWithACountOrAnErrorEach() throws Exception {
		DataConnection c = connect("");
		ParameterList params = new ParameterList();
		params.add(new QueryParameter("id", java.sql.Types.INTEGER, 7));
		params.add(new QueryParameter("name", java.sql.Types.VARCHAR, "it's"));
		c.execute(Request.create("INSERT INTO dcks.t (id, c, name) VALUES (?, 1, ?)"), params);
		// The parsed Request and the raw-text Request take the same parameters in ? order, each
		// writing a row with 'it's', whose quote must survive.
		c.execute(new Request("INSERT INTO dcks.t (id, c, name) VALUES (?, 2, ?)", null), params);
		c.execute(Request.create("INSERT INTO dcks.nothere (id) VALUES (1)"));
		assertEquals(3, c.getBatchSize());
		assertEquals(0, rows(run(c, "SELECT name FROM dcks.t WHERE id = 7")).size(), "nothing runs before flush");
		c.flush();
		// A failed entry gets Statement.EXECUTE_FAILED and its error by index; successful entries
		// have null errors.
		assertArrayEquals(new int[] { 1, 1, java.sql.Statement.EXECUTE_FAILED }, c.getBatchCounts());
		assertNull(c.getBatchError(0));
		assertNull(c.getBatchError(1));
		assertTrue(c.getBatchError(2).getMessage().contains("nothere"), c.getBatchError(2).getMessage());
		// Both good inserts are stored, under clustering keys 1 and 2.
		assertEquals(Arrays.asList(Arrays.asList("it's"), Arrays.asList("it's")), rows(run(c, "SELECT name FROM dcks.t WHERE id = 7")));
	}

	@Test
	void connectionStringRules() throws Exception {
		ConnectionProperties p = new ConnectionProperties("server=h; PORT=9142;database=ks;Password=secret;Custom=1");
		// Property names ignore case and surrounding spaces, as " PORT" shows.
		assertEquals("h", p.getProperty("Server"));
		assertEquals("9142", p.getProperty("Port"));
		assertEquals("5000", p.getProperty("Pagesize"), "defaults from the property table");
		assertEquals("1", p.getProperty("custom"));
		// Known keys take their table spelling, the unknown Custom becomes custom, and defaults
		// such as Pagesize stay out of the key.
		assertEquals("Server=h;Port=9142;Database=ks;custom=1;", p.getConnectionKey(), "passwords are not in the key");
		assertEquals("9042", new ConnectionProperties("Server=h").getProperty("Port"));
		// A value outside the allowed list raises DataException, whose message lists the allowed
		// values.
		assertEquals("The value 'most' is not allowed for ConsistencyLevel: use one of ONE, TWO, THREE, QUORUM, ALL,"
				+ " LOCAL_QUORUM, EACH_QUORUM, SERIAL, LOCAL_SERIAL, LOCAL_ONE, ANY.",
				assertThrows(DataException.class, () -> new ConnectionProperties("ConsistencyLevel=most")).getMessage());
		// An allowed value is matched ignoring case and stored in its listed form.
		assertEquals("QUORUM", new ConnectionProperties("ConsistencyLevel=quorum").getProperty("ConsistencyLevel"));
	}
}
