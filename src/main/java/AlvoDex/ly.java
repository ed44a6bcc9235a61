/*
 * The connection contract SyncStatusStore runs its SQL on: a(command, parameters, 0) executes
 * and returns the rows (or null), c(catalog, schema, table) lists the table's columns.
 */
package AlvoDex;

public interface ly
{
	ResultRows a (Command command, ParameterList parameters, int maxRows) throws Exception;
	ColumnMetadata[] c (String catalog, String schema, String table) throws Exception;
}
