/*
 * Maps select-list names to CQL columns. A flattened collection name such as [tags.0] or [m.k]
 * (one identifier holding a dot) is not a Cassandra column: it becomes its base column (tags, m),
 * aliased with the flattened name unless it already has an alias, so the result column keeps the
 * name the caller asked for.
 */
package AlvoDex;

public class ColumnRenamer {
	/**
	 * The options and session state do not change the mapping.
	 */
	public ColumnRenamer(ConnectionOptions options, SessionState state) {
	}

	public void rename(NodeInfo info) {
		if (!(info.getNode() instanceof SelectQuery)) {
			return;
		}
		for (ColumnExpression c : ((SelectQuery) info.getNode()).columns) {
			int dot = c.name.indexOf('.');
			if (c instanceof ColumnReference && dot > 0) {
				if (c.alias == null) {
					c.alias = c.name;
				}
				c.name = c.name.substring(0, dot);
			}
		}
	}
}
