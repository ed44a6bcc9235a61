/*
 * The connection contract SyncStatusStore runs its SQL on: executeRows(command, parameters, 0)
 * executes and returns the rows (or null), listColumns(catalog, schema, table) lists the table's
 * columns.
 */
package AlvoDex;

public interface SqlConnection
{
	ResultRows executeRows (Command command, ParameterList parameters, int maxRows) throws Exception;
	ColumnMetadata[] listColumns (String catalog, String schema, String table) throws Exception;
}
