/*
 * Failure of a formatting function: the message names the source (the function's class) followed
 * by the detail text.
 */
package AlvoDex;

public class FunctionException extends ProcessingException
{
	public FunctionException(String source, String detail)
	{
		super(source + ": " + detail);
	}
}
