/*
 * Another name for TableInfo, used by CassandraSchemaReader.
 */
package AlvoDex;

public class SchemaObject extends TableInfo {
	public SchemaObject(String catalog, String schema, String name, String type, String remarks, String owner,
			boolean system, Object data) {
		super(catalog, schema, name, type, remarks, owner, system, data);
	}
}
