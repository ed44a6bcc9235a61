/*
 * A CqlResultSet whose query runs on one named node of the cluster.
 */
package AlvoDex;

public class ClusteredResultSet extends CqlResultSet {
	/**
	 * The mode is not needed.
	 */
	public ClusteredResultSet(CassandraSession session, String cql, DataMode mode, String hostName,
			SchemaContext context) throws Exception {
		super(new ResultSetReader(session.executeOn(cql, hostName)), context, RowLimit.of(0));
	}
}
