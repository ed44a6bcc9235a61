/*
 * Lists the keyspaces of a Cassandra server as schema references of a catalog.
 */
package AlvoDex;

import java.util.ArrayList;

public class SchemaLister {
	private final CassandraSession session;
	private final String catalog;

	public SchemaLister(CassandraSession session, String catalog) {
		this.session = session;
		this.catalog = catalog;
	}

	public SchemaRef[] listSchemas() {
		ArrayList<SchemaRef> refs = new ArrayList<SchemaRef>();
		ResultSetReader reader = new ResultSetReader(session, "SELECT keyspace_name FROM system_schema.keyspaces", false);
		while (reader.next()) {
			refs.add(new SchemaRef(catalog, (String) reader.getValue(0), null));
		}
		return refs.toArray(new SchemaRef[0]);
	}
}
