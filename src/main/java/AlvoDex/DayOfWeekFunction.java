/*
 * Formatting function that parses a date string, with an optional input format, and returns its
 * weekday index as text, Monday 0 to Sunday 6; describe supplies the help markup.
 */
package AlvoDex;

public class DayOfWeekFunction extends FunctionBase implements FunctionSpec
{
	public DayOfWeekFunction()
	{
		
	}
	
	@Override
	public String describe()
	{
		return new StringBuilder()
		.append("<rsb:info title='[rss:attr | ").append(Text.className(this))
		.append("([inputformat])]' desc='Returns the day of the week as an integer where Monday is 0 and Sunday is 6.'>")
		.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />")
		.append("<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>")
		.append("<output desc='The day of the week as an integer.' />")
		.append("</rsb:info>")
		.toString();
	}

	@Override
	public String evaluate(String text, String[] args) throws FunctionException
	{
		try
		{	
			String format = null;
			
			// Without arguments the format stays null and is passed on as such.
			if (args != null && args.length > 0)
			{
				format = args[0];
			}

			// The weekday value is shifted down by one, and a result below zero wraps to 6:
			// weekday 1 gives 0, weekday 0 gives 6.
			int dayNumber = Text.parseDate(text, DateFormats.defaults(), format).weekday() - 1;
			if (dayNumber < 0) dayNumber = 6;
			return Text.dayName(dayNumber);
		}
		catch (Exception ex)
		{
			String className = Text.className(this);
			// Any failure, parse errors included, is rethrown as a FunctionException carrying the
			// class name and stack trace text.
			throw new FunctionException(className, Text.stackTrace(ex));
		}
	}
}
