/*
 * A component that logs: x is its log, taking the source name, a prefix and the message, and o.a
 * is its name (null when it has none).
 */
package AlvoDex;

public class ir
{
	public interface Log
	{
		void a (String source, String prefix, String message);
	}

	public static class Identity
	{
		public String a;
	}

	Log x;

	Identity o = new Identity ();

	public ir (Log x)
	{
		this.x = x;
	}
}
