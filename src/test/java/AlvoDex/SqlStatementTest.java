/* SqlStatement.parse reads SQL and REPLICATE text into the model; the SQL builder writes it back. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.Test;

class SqlStatementTest {

  /**
   * Writes any node through a fresh SqlBuilder. The expected strings show bracketed identifiers
   * and upper-case keywords.
   */
  static String sql(AstNode node) {
    SqlBuilder b = SqlBuilder.create();
    b.append(node);
    return b.getText();
  }

  /** Writes the parsed text as SQL and checks that parsing that gives the same statement back. */
  static String roundTrip(String text) throws Exception {
    String written = sql(SqlStatement.parse(text));
    // Comparing the written text with a re-parse of itself, rather than with the input, lets the
    // writer normalise the text while still proving that its output parses to the same statement.
    assertEquals(written, sql(SqlStatement.parse(written)));
    return written;
  }

  @Test
  void parsesEachStatementKind() throws Exception {
    // Normalisations traced in this case: "Name" becomes [Name], the bare alias n becomes AS [n],
    // 1.5e3 becomes 1500, != becomes <>, the trailing semicolon is dropped, 'it''s' keeps its
    // doubled quote, and x.s.t.v stays four parts.
    assertEquals("SELECT [o].[Id], [Name] AS [n], count(*) AS [c], [o].*, [x].[s].[t].[v] FROM [dbo].[Orders] AS [o], [Lines]"
        + " WHERE [o].[Id] > @p1 AND NOT ([x] = 1500 OR [y] IS NULL) AND [z] NOT IN (?, -2) AND [w] LIKE 'a%'"
        + " AND [q] <> 'it''s' LIMIT 5",
        roundTrip("SELECT o.Id, \"Name\" n, count(*) AS c, o.*, x.s.t.v FROM [dbo].[Orders] o, Lines WHERE o.Id > @p1"
            + " AND NOT (x = 1.5e3 OR y IS NULL) AND z NOT IN (?, -2) AND w LIKE 'a%' AND q != 'it''s' LIMIT 5;"));
    // The OR group keeps its parentheses inside the AND.
    assertEquals("SELECT [a] FROM [t] WHERE ([a] = 1 OR [b] = 2) AND [c] IS NOT NULL",
        roundTrip("SELECT a FROM t WHERE (a = 1 OR b = 2) AND c IS NOT NULL"));
    assertEquals("INSERT INTO [ks].[t] ([id], [Name]) VALUES (1, @p2)", roundTrip("INSERT INTO ks.t (id, [Name]) VALUES (1, @p2)"));
    assertEquals("UPDATE [t] SET [a] = 'x', [b] = NULL WHERE [id] = 1", roundTrip("UPDATE t SET a = 'x', b = NULL WHERE id = 1"));
    assertEquals("DELETE FROM [t] WHERE [id] = 1", roundTrip("DELETE FROM t WHERE id = 1"));
    // decimal(10,2) gains a space, and the nested key list keeps its inner parentheses.
    assertEquals("CREATE TABLE IF NOT EXISTS [k].[t] ([a] int, [b] decimal(10, 2), [c] text, PRIMARY KEY (([a], [b]), [c]))",
        roundTrip("CREATE TABLE IF NOT EXISTS k.t (a int, b decimal(10,2), c text, PRIMARY KEY ((a, b), c))"));
    assertEquals("DROP TABLE [t]", roundTrip("DROP TABLE t"));

    SelectStatement select = (SelectStatement) SqlStatement.parse("SELECT o.Id AS k, b FROM Orders o, Lines l LIMIT 7");
    assertEquals(7, select.getLimit());
    assertEquals(2, select.getTables().size());
    // Alias lookup ignores case: "O" finds the table aliased o. findColumn resolves the select
    // alias k to the column Id.
    assertEquals("Orders", select.getTableByAlias("O").getName());
    assertEquals("Id", select.findColumn("o", "k").getName());
    // No column from l is selected, so the lookup gives null.
    assertNull(select.findColumn("l", "Id"));
    // findValues matches "V" to column v. The integer literal 42 is parsed as a Long.
    assertInstanceOf(Long.class, ((InsertStatement) SqlStatement.parse("INSERT INTO t (id, v) VALUES (1, 42)"))
        .findValues("V", null)[0].getLiteral().getValue());
    // a cloned statement is independent of the original and is written from the model
    SqlStatement original = SqlStatement.parse("select a from t");
    SqlStatement copy = (SqlStatement) original.clone();
    copy.setWhere(new Comparison(new ColumnReference("a"), Operator.EQUAL, new Literal("x")));
    // An unchanged parsed statement returns its source text as typed, in lower case, while the
    // changed copy is written from the model.
    assertEquals("select a from t", original.getText());
    assertEquals("SELECT [a] FROM [t] WHERE [a] = 'x'", copy.getText());
  }

  @Test
  void parsesReplicateForms() throws Exception {
    SqlStatement query = SqlStatement.parse(
        "REPLICATE [Cache] SELECT a FROM [s].[t] WHERE k > @p1 WITH (FullRefresh = 'true', Other = 3)");
    ReplicateClause clause = query.getReplicate();
    assertEquals("Cache", clause.getAlias());
    // In the query form the clause's table list is empty, and the table is reached through
    // getQuery.
    assertEquals(0, clause.getTables().size());
    assertEquals("t", clause.getQuery().getTable().getName());
    // The option FullRefresh = 'true' sets isFullRefresh. "REPLICATE t" with no options does not,
    // and 'yes' also counts as set.
    assertTrue(query.getRoot().isFullRefresh());
    ReplicateQuery copy = (ReplicateQuery) query.getRoot().clone();
    // Clearing the copy's WHERE leaves the original's WHERE in place, so the clone also copies the
    // source query.
    copy.getSource().setWhere(null);
    // The option is found under the lower-case key "other", and the number 3 is held as the string
    // "3", which is written back quoted.
    assertEquals("3", copy.getOptions().get("other"));
    assertNotNull(clause.getQuery().getWhere());
    assertEquals("REPLICATE [Cache] SELECT [a] FROM [s].[t] WITH ([FullRefresh] = 'true', [Other] = '3')", sql(copy));

    ReplicateClause all = SqlStatement.parse("REPLICATE ALL EXCLUDE TABLES x, [s].[y] EXCLUDE COLUMNS [t].[c], d").getReplicate();
    assertTrue(all.isAllTables());
    // getFullName joins schema and name with a dot and no brackets.
    assertEquals("s.y", all.getExcludedTables().get(1).getFullName());
    assertEquals("t", all.getExcludedColumns().get(0).getTable().getName());
    // The unqualified excluded column d has no table.
    assertNull(all.getExcludedColumns().get(1).getTable());
    assertEquals("REPLICATE ALL EXCLUDE TABLES [x], [s].[y] EXCLUDE COLUMNS [t].[c], [d]",
        roundTrip("REPLICATE ALL EXCLUDE TABLES x, [s].[y] EXCLUDE COLUMNS [t].[c], d"));
    ReplicateClause list = SqlStatement.parse("REPLICATE [a].[b], c").getReplicate();
    assertEquals(2, list.getTables().size());
    // The plain table-list form carries no query.
    assertNull(list.getQuery());
    assertFalse(SqlStatement.parse("REPLICATE t").getRoot().isFullRefresh());
    assertNull(SqlStatement.parse("SELECT a FROM t").getReplicate());

    // built the way the REPLICATE command builds a window, written, and read back
    SelectStatement source = new SelectStatement(null);
    // A three-part TableName is written as [c].[s].[t], and TableName("t") as [t].
    source.setTable(new TableName("c", "s", "t"));
    NodeList<ColumnExpression> columns = new NodeList<>();
    ColumnReference key = new ColumnReference(new TableName("c", "s", "t"), "Modified");
    columns.add(key);
    source.setColumns(columns);
    source.setWhere(new LogicalExpression(new Comparison(key, Operator.BIGGER, new ParameterReference("@p1")),
        LogicalOperator.And, new Comparison(key, Operator.SMALLER_EQUAL, new ParameterReference("@p2"))));
    ReplicateQuery command = new ReplicateQuery(null);
    command.setTarget(new TableName("t"));
    command.setSource(source);
    // "yes" rather than "true" still reads back as a full refresh.
    command.setOptions(Map.of("FullRefresh", "yes"));
    String text = sql(command);
    assertEquals("REPLICATE [t] SELECT [c].[s].[t].[Modified] FROM [c].[s].[t] WHERE [c].[s].[t].[Modified] > @p1"
        + " AND [c].[s].[t].[Modified] <= @p2 WITH ([FullRefresh] = 'yes')", text);
    assertEquals(text, sql(SqlStatement.parse(text)));
    assertTrue(SqlStatement.parse(text).isFullRefresh());
  }

  @Test
  void malformedTextRaisesParseErrorNamingIt() {
    // Eleven inputs, including the empty string: a misspelled keyword, a missing column list, an
    // unclosed string, fewer values than columns, two aliases, DROP of a view, an unknown
    // operator, a table list followed by a query, NOT before =, and a number with two dots.
    for (String bad : new String[] { "SELEC a FROM t", "SELECT FROM t", "SELECT a FROM t WHERE a = 'x",
        "INSERT INTO t (a, b) VALUES (1)", "SELECT a FROM t u v", "DROP VIEW v", "SELECT a FROM t WHERE a # 1",
        "REPLICATE a, b SELECT x FROM y", "SELECT a FROM t WHERE a NOT = 1", "SELECT a FROM t WHERE a = 1.2.3", "" }) {
      SqlParseException e = assertThrows(SqlParseException.class, () -> SqlStatement.parse(bad), bad);
      // Each message quotes the whole input, then states what the parser expected.
      assertTrue(e.getMessage().startsWith("Malformed SQL statement '" + bad + "': expected "), e.getMessage());
    }
    // a request keeps text the parser cannot read as raw text
    Request raw = Request.create("CREATE KEYSPACE k WITH replication = {'class': 'SimpleStrategy'}");
    assertNull(raw.getStatement());
    // Even without a parsed statement, the action is CREATE, and UPDATE and REPLICATE requests
    // give their own actions.
    assertEquals(Action.CREATE, raw.getAction());
    assertEquals(Action.UPDATE, Request.create("UPDATE t SET a = 1").getAction());
    assertEquals(Action.REPLICATE, Request.create("REPLICATE t").getAction());
  }
}
