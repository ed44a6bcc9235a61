/*
 * A point in time held as milliseconds since the epoch; weekday counts from Sunday 0 to
 * Saturday 6 in the local time zone. add moves it in place by seconds; toString and parse use
 * local time, and toGmt marks the value converted so a second call does not shift it again.
 */
package AlvoDex;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeValue
{
	private long time;
	private boolean gmt;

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

	public static DateTimeValue now()
	{
		return new DateTimeValue(System.currentTimeMillis());
	}

	/**
	 * Reads the toString form, with or without milliseconds or seconds, an ISO 'T', or a date alone.
	 */
	public static DateTimeValue parse(String text) throws Exception
	{
		return Text.parseDate(text.trim(), new String[] { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }, null);
	}

	public long getTime()
	{
		return time;
	}

	public void add(int seconds)
	{
		time += seconds * 1000L;
	}

	public void addDays(int days)
	{
		time += days * 86400000L;
	}

	public int compareTo(DateTimeValue other)
	{
		return Long.compare(time, other.time);
	}

	/**
	 * This value minus other: in seconds for unit 3, else in milliseconds.
	 */
	public long difference(DateTimeValue other, int unit)
	{
		return unit == 3 ? (time - other.time) / 1000 : time - other.time;
	}

	/**
	 * The local wall-clock time read as GMT; a value already converted is returned as it is.
	 */
	public DateTimeValue toGmt()
	{
		if (gmt)
			return this;
		DateTimeValue value = new DateTimeValue(time - TimeZone.getDefault().getOffset(time));
		value.gmt = true;
		return value;
	}

	@Override
	public String toString()
	{
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date(time));
	}
}
