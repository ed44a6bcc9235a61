/*
 * A reference to a schema (keyspace) of a catalog, or to a table in it when table is set.
 */
package AlvoDex;

public class SchemaRef {
	private final String catalog;
	private final String schema;
	private final String table;

	public SchemaRef(String catalog, String schema, String table) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}
}
