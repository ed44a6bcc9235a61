/*
 * Formatter failure under its short name.
 */
package AlvoDex;

public class mpe extends ProcessingException
{
	public mpe (String message)
	{
		super (message);
	}
}
