/*
 * Message texts of the REPLICATE command: get returns the text as it is, format fills its {n}
 * placeholders, and error builds the exception to throw (ErrorFactory).
 */
package AlvoDex;

class Messages
{
	public static String get(String text)
	{
		return text;
	}

	public static String format(String pattern, Object[] args)
	{
		return StringUtil.format(pattern, args);
	}

	public static Exception error(String code, String pattern, Object[] args)
	{
		return ErrorFactory.create(code, pattern, args);
	}
}
