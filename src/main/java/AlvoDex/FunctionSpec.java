/*
 * The formatter contract as a formatting function: describe is getInfo and evaluate is format.
 */
package AlvoDex;

public interface FunctionSpec extends StringFormatter
{
	String describe();

	String evaluate(String text, String[] args) throws FunctionException;

	default String getInfo()
	{
		return describe();
	}

	default String format(String value, String[] args) throws ProcessingException
	{
		return evaluate(value, args);
	}
}
