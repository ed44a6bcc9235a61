/*
 * DELETE FROM table [WHERE ...].
 */
package AlvoDex;

public class DeleteStatement extends SqlStatement {
}
