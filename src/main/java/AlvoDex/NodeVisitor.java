/*
 * Callback for AstNode.accept: called once for every node of a statement tree.
 */
package AlvoDex;

public interface NodeVisitor {
	void visit(AstNode node);
}
