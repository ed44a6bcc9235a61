/*
 * A statement the REPLICATE command refuses; the code names where it was found.
 */
package AlvoDex;

public class StatementException extends DataException
{
	public StatementException(String code, String message)
	{
		super(code, message);
	}
}
