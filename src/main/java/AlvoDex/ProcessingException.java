/*
 * Checked failure raised while a value or a request is processed, for example by a formatter.
 */
package AlvoDex;

public class ProcessingException extends Exception {

	public ProcessingException(String message) {
		super(message);
	}
}
