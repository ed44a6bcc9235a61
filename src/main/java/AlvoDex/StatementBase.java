/*
 * Declares a subclass of SqlNode that adds no members of its own.
 */
package AlvoDex;

public class StatementBase extends SqlNode {
	
}
