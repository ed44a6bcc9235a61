/*
 * Where a provider connects to: the catalog and schema (keyspace) in use, the connection options,
 * and the column metadata of a table as the owning provider reads it.
 */
package AlvoDex;

public interface DataSource {
	String getCatalog();

	String getSchema();

	ConnectionOptions getOptions();

	ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;
}
