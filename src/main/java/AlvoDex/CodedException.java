/*
 * Unchecked error carrying a numeric code beside its message. describe renders any error as
 * "[code] message" when it carries a code, or as its message otherwise.
 */
package AlvoDex;

public class CodedException extends RuntimeException
{
	private final int code;

	public CodedException (int code, String message)
	{
		super (message);
		this.code = code;
	}

	public int getCode ()
	{
		return code;
	}

	public static String describe (Throwable e)
	{
		String message = e.getMessage () != null ? e.getMessage () : e.getClass ().getName ();
		return e instanceof CodedException ? "[" + ((CodedException) e).code + "] " + message : message;
	}
}
