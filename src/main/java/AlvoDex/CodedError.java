/*
 * Coded error about a named item and its value; the message names both.
 */
package AlvoDex;

public class CodedError extends CodedException {
	public CodedError(Object name, Object value, int code) {
		super(code, name + ": " + value);
	}
}
