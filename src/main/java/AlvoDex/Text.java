/*
 * Text helpers: date parsing with a given or autodetected format, the day-of-week index as text,
 * a simple class name, an exception's stack-trace text, {n} formatting and small comparisons.
 */
package AlvoDex;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Text
{
	/**
	 * Parses the whole text with format, or when format is null with the first of formats that
	 * consumes it all. A null text throws NullPointerException, an unparsable one ParseException.
	 */
	public static DateTimeValue parseDate(String text, String[] formats, String format) throws ParseException
	{
		String[] patterns = format != null ? new String[] { format } : formats;
		for (String pattern : patterns)
		{
			SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
			parser.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = parser.parse(text, position);
			if (date != null && position.getIndex() == text.length())
			{
				return new DateTimeValue(date.getTime());
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	/**
	 * The day of the week's index as decimal text ("0" to "6"), the integer the date functions
	 * document as their output.
	 */
	public static String dayName(int day)
	{
		return Integer.toString(day);
	}

	public static String className(Object o)
	{
		return o.getClass().getSimpleName();
	}

	public static String stackTrace(Throwable t)
	{
		return ExceptionFormatter.format(t);
	}

	/**
	 * Fills {n} placeholders literally (see StringUtil.format).
	 */
	public static String format(String format, String[] args)
	{
		return StringUtil.format(format, (Object[]) args);
	}

	/**
	 * Lower case, the form Cassandra stores unquoted names in.
	 */
	public static String fold(String s)
	{
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String orDefault(String s, String def)
	{
		return s != null ? s : def;
	}

	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
