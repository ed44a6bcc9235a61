/*
 * UPDATE table SET column = value, ... [WHERE ...]: each column of getColumns carries its value.
 */
package AlvoDex;

public class UpdateStatement extends SqlStatement {
}
