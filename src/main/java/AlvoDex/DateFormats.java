/*
 * Date and date-time patterns (SimpleDateFormat syntax) tried in order when a date's input format
 * is autodetected: ISO 8601 forms first, then the space-separated, US and RFC 1123 forms.
 */
package AlvoDex;

public class DateFormats
{
	public static String[] defaults()
	{
		return new String[] {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "EEE, dd MMM yyyy HH:mm:ss zzz"
		};
	}
}
