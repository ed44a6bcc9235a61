/*
 * The formatter contract under its short names: a() is getInfo and a(input, parameters) is format.
 */
package AlvoDex;

public interface jaf extends StringFormatter
{
	String a ();

	String a (String input, String[] parameters) throws mpe;

	default String getInfo ()
	{
		return a ();
	}

	default String format (String value, String[] args) throws ProcessingException
	{
		return a (value, args);
	}
}
