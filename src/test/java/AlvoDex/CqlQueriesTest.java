/* CqlQueries renders parsed statements as CQL, as JSON CQL, and rewrites selects before rendering. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CqlQueriesTest {

  /**
   * Renders with no raw text, spaced output and no ALLOW FILTERING.
   */
  static String cql(String sql) throws Exception {
    return CqlQueries.toCql(SqlStatement.parse(sql), null, false, false);
  }

  @Test
  void rendersSelectAsCqlWithAllowFiltering() throws Exception {
    SqlStatement select = SqlStatement.parse("SELECT id, COUNT(*) AS n, [Name] FROM [ks].[t] WHERE id = 1 AND c >= 2"
        + " AND c < 5 AND c > -1 AND c <= 9 AND name IN ('a', 'it''s') AND tags CONTAINS 'x' AND v = @p LIMIT 10");
    // With the third flag false and the fourth true, output is spaced and ends in ALLOW FILTERING;
    // brackets drop from names, @p becomes ?, and the doubled quote in 'it''s' is kept.
    assertEquals("SELECT id, COUNT(*) AS n, Name FROM ks.t WHERE id = 1 AND c >= 2 AND c < 5 AND c > -1 AND c <= 9"
        + " AND name IN ('a', 'it''s') AND tags CONTAINS 'x' AND v = ? LIMIT 10 ALLOW FILTERING",
        CqlQueries.toCql(select, "raw", false, true));
    // The third flag set and the fourth clear gives compact spacing around commas and operators,
    // and no ALLOW FILTERING.
    assertEquals("SELECT id,COUNT(*) AS n,Name FROM ks.t WHERE id=1 AND c>=2 AND c<5 AND c>-1 AND c<=9"
        + " AND name IN ('a','it''s') AND tags CONTAINS 'x' AND v=? LIMIT 10", CqlQueries.toCql(select, "raw", true, false));
  }

  @Test
  void rendersEachStatementKind() throws Exception {
    assertEquals("SELECT * FROM t", cql("select * from t"));
    // TRUE and null are rendered as true and NULL, and [name] loses its brackets.
    assertEquals("INSERT INTO ks.t (id, name, ok, n) VALUES (3, 'c', true, NULL)",
        cql("INSERT INTO ks.t (id, [name], ok, n) VALUES (3, 'c', TRUE, null)"));
    // Named and positional markers both become ?.
    assertEquals("INSERT INTO t (id, name) VALUES (?, ?)", cql("INSERT INTO t (id, name) VALUES (@id, ?)"));
    assertEquals("UPDATE ks.t SET name = 'z', n = 2.50 WHERE id = 1 AND c = 1",
        cql("UPDATE ks.t SET name = 'z', n = 2.50 WHERE id = 1 AND c = 1"));
    assertEquals("DELETE FROM t WHERE id IN (1, 2)", cql("DELETE FROM t WHERE id IN (1, 2)"));
    assertEquals("DROP TABLE IF EXISTS ks.t2", cql("DROP TABLE IF EXISTS ks.t2"));
    String create = "CREATE TABLE IF NOT EXISTS ks.t2 (id int, c int, name varchar(20), d date, s smallint,"
        + " m map<text, frozen<list<int>>>, PRIMARY KEY (id, c))";
    // The last argument true keeps date and smallint; varchar(20) becomes text, and the partition
    // key is wrapped, so PRIMARY KEY (id, c) turns into ((id), c).
    assertEquals("CREATE TABLE IF NOT EXISTS ks.t2 (id int, c int, name text, d date, s smallint,"
        + " m map<text, frozen<list<int>>>, PRIMARY KEY ((id), c))",
        CqlQueries.toCqlWithOptions(SqlStatement.parse(create), null, false, false, true));
    // An inline PRIMARY KEY moves to a trailing clause, and uniqueidentifier and nvarchar(10) map
    // to uuid and text.
    assertEquals("CREATE TABLE t3 (k uuid, v text, PRIMARY KEY ((k)))",
        cql("CREATE TABLE t3 (k uniqueidentifier PRIMARY KEY, v nvarchar(10))"));
    // Without the last argument, date and smallint become timestamp and int.
    assertTrue(cql(create).contains("d timestamp, s int,"));
    // a null statement passes the text through untouched, without ALLOW FILTERING
    assertEquals("raw text", CqlQueries.toCql(null, "raw text", false, true));
    // case-sensitive names are quoted; names that are no plain word always are
    SqlBuilder quoted = SqlBuilderFactory.create(true, false);
    quoted.addStatement(SqlStatement.parse("SELECT Id, [a b] FROM [Ks].[T] LIMIT 500"));
    // addLimit replaces the parsed LIMIT 500 with 100.
    quoted.addLimit(new ValueNode(new Token(TokenType.NUMBER, "100")), null);
    assertEquals("SELECT \"Id\", \"a b\" FROM \"Ks\".\"T\" LIMIT 100", quoted.toSql());
    assertEquals("SELECT \"a b\" FROM t", cql("SELECT [a b] FROM t"));
  }

  @Test
  void rendersJsonSelect() throws Exception {
    SqlStatement json = SqlStatement.parse("SELECT JSON(*) FROM ks.t WHERE id = 1");
    // JSON(*) as the only column marks a JSON select.
    assertTrue(CqlQueries.isJsonSelect((NodeList) json.getColumns()));
    // the flags reach the writer in the order the factory takes them: uncompressed output
    assertEquals("SELECT JSON * FROM ks.t WHERE id = 1", CqlQueries.toJsonString(json, true));
    // The written-out form "JSON *" renders the same, while a column named json stays a plain
    // column.
    assertEquals("SELECT JSON * FROM ks.t", cql("SELECT JSON * FROM ks.t"));
    assertEquals("SELECT json, a FROM t", cql("SELECT json, a FROM t"));
    assertTrue(CqlQueries.isJsonSelect((NodeList) SqlStatement.parse("SELECT json(*) FROM t").getColumns()));
    // An empty argument list, a second column or an argument other than * each rule the JSON form
    // out.
    assertFalse(CqlQueries.isJsonSelect((NodeList) SqlStatement.parse("SELECT JSON() FROM t").getColumns()));
    assertFalse(CqlQueries.isJsonSelect((NodeList) SqlStatement.parse("SELECT JSON(*), a FROM t").getColumns()));
    assertFalse(CqlQueries.isJsonSelect((NodeList) SqlStatement.parse("SELECT JSON(a) FROM t").getColumns()));
    // toFormattedString is uncompressed, and its version30Type flag reaches the type mapping
    SqlStatement create = SqlStatement.parse("CREATE TABLE t (d date PRIMARY KEY)");
    assertEquals("CREATE TABLE t (d date, PRIMARY KEY ((d)))", CqlQueries.toFormattedString(create, true));
    assertEquals("INSERT INTO t (a, b) VALUES (?, ?)",
        CqlQueries.toFormattedString(SqlStatement.parse("INSERT INTO t (a,b) VALUES (@a,@b)"), false));
  }

  @Test
  void rewritesSelect() throws Exception {
    String sql = "SELECT name AS n, [tags.0], [m.k] AS mk FROM t WHERE n = 'a' AND (x > 1 OR n < 'b')";
    ConnectionOptions options = new ConnectionOptions();
    // With default options and no session state, a bracketed dotted name such as [tags.0] becomes
    // its base column aliased by the quoted full name, an explicit alias as in [m.k] AS mk is
    // kept, and WHERE is left alone.
    assertEquals("SELECT name AS n, tags AS \"tags.0\", m AS mk FROM t WHERE n = 'a' AND (x > 1 OR n < 'b')",
        CqlQueries.toCql(CqlQueries.rewriteSelect(SqlStatement.parse(sql), options, null), null, false, false));
    options.setProperty("supportcolumnalias", "false");
    AstNode resolved = CqlQueries.rewriteSelect(SqlStatement.parse(sql), options, new SessionState());
    // With supportcolumnalias false and a SessionState, the alias n in WHERE is replaced by name,
    // also inside the OR group.
    assertEquals("SELECT name AS n, tags AS \"tags.0\", m AS mk FROM t WHERE name = 'a' AND (x > 1 OR name < 'b')",
        CqlQueries.toCql(resolved, null, false, false));

    // an unused default selector is cleared; with columns it stays
    SelectStatement select = new SelectStatement(null);
    select.setTable(new TableName(null, "ks", "t"));
    FunctionCall json = new FunctionCall("JSON");
    json.getArguments().add(new AllColumnsSelector());
    select.setDefaultSelector(json);
    // A JSON(*) default selector on a select with no columns renders as SELECT JSON *.
    assertEquals("SELECT JSON * FROM ks.t", CqlQueries.toCql(select, null, false, false));
    NodeInfo info = new NodeInfo(null, select, StatementType.SELECT);
    // rewriteSelectStatement clears that unused selector and keeps the statement type SELECT.
    NodeInfo rewritten = CqlQueries.rewriteSelectStatement(info, options);
    assertSame(StatementType.SELECT, rewritten.getType());
    assertEquals("SELECT * FROM ks.t", CqlQueries.toCql(rewritten.getNode(), null, false, false));
    NodeList<ColumnExpression> columns = new NodeList<>();
    columns.add(new ColumnRef("id"));
    select.setColumns(columns);
    select.setDefaultSelector(json);
    // Once explicit columns exist, rewriteSelect keeps the very same selector instance.
    assertSame(json, ((SelectStatement) CqlQueries.rewriteSelect(select, options, null)).getDefaultSelector());
  }
}
