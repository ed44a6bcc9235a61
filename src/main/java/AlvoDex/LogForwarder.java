/*
 * Forwards error messages to the owner's log, tagging single-argument calls with the "error" prefix
 * and passing the owner's name, or an empty string when it is null.
 */
package AlvoDex;

public class LogForwarder implements ErrorLog
{
	private LoggingComponent owner;
	
	public LogForwarder (LoggingComponent owner)
	{
		this.owner = owner;
	}
	
	public void logError (Exception ex)
	{
		log ("error", ex.getMessage ());
	}
	
	public void logError (String message)
	{
		log ("error", message);
	}
	
	public void log (String prefix, String message)
	{
		owner.log.log (owner.identity.name == null ? "" : owner.identity.name, prefix, message);
	}
}
