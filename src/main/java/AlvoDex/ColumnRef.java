/*
 * Another name for ColumnReference, used by DataConnection.
 */
package AlvoDex;

public class ColumnRef extends ColumnReference {
	public ColumnRef(String name) {
		super(name);
	}
}
