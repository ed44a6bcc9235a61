/*
 * The kind of statement a NodeInfo belongs to.
 */
package AlvoDex;

public enum StatementType {
	SELECT
}
