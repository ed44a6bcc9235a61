/*
 * Forwards error messages to owner.x.a, tagging single-argument calls with the "error" prefix and
 * passing owner.o.a, or an empty string when it is null.
 */
package AlvoDex;

public class LogForwarder implements vvb
{
	private ir owner;
	
	public LogForwarder (ir owner)
	{
		this.owner = owner;
	}
	
	public void a (Exception ex)
	{
		a ("error", ex.getMessage ());
	}
	
	public void a (String message)
	{
		a ("error", message);
	}
	
	public void a (String prefix, String message)
	{
		owner.x.a (owner.o.a == null ? "" : owner.o.a, prefix, message);
	}
}
