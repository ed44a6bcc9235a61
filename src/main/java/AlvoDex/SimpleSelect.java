/*
 * Another name for SelectStatement, used by DataConnection.
 */
package AlvoDex;

public class SimpleSelect extends SelectStatement {
	public SimpleSelect(AstNode parent) {
		super(parent);
	}
}
