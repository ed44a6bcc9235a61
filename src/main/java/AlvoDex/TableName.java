/*
 * A table name with optional catalog, schema (the Cassandra keyspace) and alias.
 */
package AlvoDex;

public class TableName extends SqlNode {
	String catalog;
	String schema;
	String name;
	String alias;

	public TableName(String name) {
		this(null, null, name);
	}

	public TableName(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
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

	public String getTable() {
		return name;
	}

	/**
	 * The alias, or the name when there is none.
	 */
	public String getAlias() {
		return alias != null ? alias : name;
	}

	/**
	 * catalog.schema.name with the missing parts left out.
	 */
	public String getFullName() {
		return quote('\0', '\0').replace("\0", "");
	}

	/**
	 * The non-null parts, each between open and close, joined by dots: [c].[s].[n].
	 */
	public String quote(char open, char close) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { catalog, schema, name }) {
			if (part != null) {
				if (sb.length() > 0) {
					sb.append('.');
				}
				sb.append(open).append(part).append(close);
			}
		}
		return sb.toString();
	}
}
