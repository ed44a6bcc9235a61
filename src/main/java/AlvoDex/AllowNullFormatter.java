/*
 * Returns the input unchanged, so a missing attribute passed as null yields null, and any
 * parameters are ignored. getInfo supplies the descriptive info markup held in INFO.
 */
package AlvoDex;

/**
 * A formatter that returns <code>null</code> if the attribute does not exist or its value if it does.
 */
public class AllowNullFormatter extends FormatterBase implements StringFormatter
{
	private final static String INFO = 
		"<rsb:info title='[rss:attr | allownull()]'" +
			" desc='Returns NULL if the attribute does not exist or the value if it does.'>" +
			"<ns prefix=String         " +
				"name=http://www.vendor.example/formatters/string />" +
			"<output desc='Returns NULL if the attribute does not exist or the value if it does.'/>" +
		"</rsb:info>";

	@Override
	public String getInfo ()
	{
		return INFO;
	}

	@Override
	public String format (String input, String[] parameters)
			throws ProcessingException
	{
		return input;
	}
}
