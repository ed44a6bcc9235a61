/*
 * Error-log sink: an exception or a message, the one-argument forms logged as errors, the
 * two-argument form with the given prefix.
 */
package AlvoDex;

public interface ErrorLog
{
	void logError (Exception ex);

	void logError (String message);

	void log (String prefix, String message);
}
