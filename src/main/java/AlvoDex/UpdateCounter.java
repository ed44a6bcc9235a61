/*
 * Counts the rows an UPDATE or DELETE will touch, before it runs (Cassandra reports no count): a
 * SELECT COUNT(*) with the statement's table and WHERE.
 */
package AlvoDex;

import com.datastax.oss.driver.api.core.cql.Row;

public class UpdateCounter {
	public static int count(CassandraSession session, SqlStatement statement, CqlWriterOptions options,
			boolean allowFiltering) throws Exception {
		SelectStatement select = new SelectStatement(null);
		select.setTable(statement.getTable());
		FunctionCall count = new FunctionCall("COUNT");
		count.getArguments().add(new AllColumnsSelector());
		NodeList<ColumnExpression> columns = new NodeList<ColumnExpression>();
		columns.add(count);
		select.setColumns(columns);
		select.setWhere(statement.getWhere());
		String cql = CqlQueries.toCqlWithOptions(select, null, options.compressed, allowFiltering, options.version30Type, options.quoted);
		Row row = session.executeQuery(cql).one();
		return row == null ? 0 : (int) row.getLong(0);
	}
}
