/*
 * Thrown for an operation the provider does not support.
 */
package AlvoDex;

public class NotSupportedException extends Exception {
	public NotSupportedException(String message) {
		super(message);
	}
}
