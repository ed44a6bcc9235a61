/*
 * A table or view as schema metadata lists it: catalog, schema (keyspace), name and type ("TABLE"
 * or "VIEW").
 */
package AlvoDex;

public class TableInfo {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String type;

	/**
	 * The last four descriptors (remarks, owner, system flag, extra data) are not kept: the schema
	 * reader leaves them empty.
	 */
	public TableInfo(String catalog, String schema, String name, String type, String remarks, String owner,
			boolean system, Object data) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Extra properties are not kept, so every property is unset (null).
	 */
	public String getProperty(String name) {
		return null;
	}
}
