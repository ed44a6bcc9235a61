/*
 * DROP TABLE [IF EXISTS] table.
 */
package AlvoDex;

public class DropTableStatement extends SqlStatement {
	boolean ifExists;
}
