/*
 * A node of a statement tree with its parent entry and the kind of statement it belongs to.
 */
package AlvoDex;

public class NodeInfo {
	private final NodeInfo parent;
	private final AstNode node;
	private final StatementType type;

	public NodeInfo(NodeInfo parent, AstNode node, StatementType type) {
		this.parent = parent;
		this.node = node;
		this.type = type;
	}

	public NodeInfo getParent() {
		return parent;
	}

	public AstNode getNode() {
		return node;
	}

	public StatementType getType() {
		return type;
	}
}
