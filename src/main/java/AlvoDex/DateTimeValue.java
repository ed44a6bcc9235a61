/*
 * A point in time held as milliseconds since the epoch; weekday counts from Sunday 0 to
 * Saturday 6 in the local time zone.
 */
package AlvoDex;

import java.util.Calendar;

public class DateTimeValue
{
	private final long time;

	public DateTimeValue(long time)
	{
		this.time = time;
	}

	public int weekday()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}
}
