/*
 * Error-log sink: an exception or a message, the one-argument forms logged as errors, the
 * two-argument form with the given prefix.
 */
package AlvoDex;

public interface vvb
{
	void a (Exception ex);

	void a (String message);

	void a (String prefix, String message);
}
