/*
 * The nodes connections with one connection key share. next hands them out in turn.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;

public class NodePool {
	final List<ClusterNode> nodes = new ArrayList<ClusterNode>();
	private int position;

	/**
	 * The next node round robin, or null when the pool is empty.
	 */
	public synchronized ClusterNode next() {
		if (nodes.isEmpty()) {
			return null;
		}
		return nodes.get(position++ % nodes.size());
	}

	/**
	 * Drops every node with the key.
	 */
	public synchronized void remove(String key) {
		nodes.removeIf(node -> node.key.equals(key));
	}
}
