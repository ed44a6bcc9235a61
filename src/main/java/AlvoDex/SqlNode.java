/*
 * Another name for AstNode, kept for StatementBase.
 */
package AlvoDex;

public abstract class SqlNode extends AstNode {
}
