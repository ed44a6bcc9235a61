/*
 * Error carrying a name and a value, and always created with code 9.
 */
package AlvoDex;

public class UnsupportedTypeError extends CodedError {
	public UnsupportedTypeError(Object name, Object value) {
		super(name, value, 9);
	}
}
