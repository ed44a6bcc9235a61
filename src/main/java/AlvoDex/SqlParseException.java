/*
 * Coded error for SQL text that SqlStatement.parse cannot read; the message names the text.
 */
package AlvoDex;

public class SqlParseException extends CodedException {
	public SqlParseException(String message) {
		super(101, message);
	}
}
