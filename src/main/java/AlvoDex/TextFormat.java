/*
 * Another name for StringUtil.format, used by ReplicateCommand.
 */
package AlvoDex;

class TextFormat
{
	public static String format(String pattern, Object... args)
	{
		return StringUtil.format(pattern, args);
	}
}
