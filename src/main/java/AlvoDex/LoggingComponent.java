/*
 * A component that logs: its log takes the source name, a prefix and the message, and
 * identity.name is its name (null when it has none).
 */
package AlvoDex;

public class LoggingComponent
{
	public interface Log
	{
		void log (String source, String prefix, String message);
	}

	public static class Identity
	{
		public String name;
	}

	Log log;

	Identity identity = new Identity ();

	public LoggingComponent (Log log)
	{
		this.log = log;
	}
}
