/*
 * A reference to a schema (keyspace) of a catalog.
 */
package AlvoDex;

public class SchemaRef {
	private final String catalog;
	private final String schema;

	/**
	 * The table is not kept: references name schemas only.
	 */
	public SchemaRef(String catalog, String schema, String table) {
		this.catalog = catalog;
		this.schema = schema;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}
}
