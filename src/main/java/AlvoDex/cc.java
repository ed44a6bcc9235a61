/*
 * Converts a value's text form to the Java value of a java.sql.Types type: date and time types to
 * DateTimeValue, integer types to Integer or Long, floating types to Double, decimals to
 * BigDecimal, booleans to Boolean, anything else stays text. a_3 is the shared instance.
 */
package AlvoDex;

import java.math.BigDecimal;

public class cc
{
	public static final cc a_3 = new cc ();

	public Object a (String text, int sqlType, int precision) throws Exception
	{
		switch (sqlType)
		{
			case 93: case 91: case 92:
				return DateTimeValue.parse (text);
			case 4: case 5: case -6:
				return Integer.valueOf (text.trim ());
			case -5:
				return Long.valueOf (text.trim ());
			case 8: case 6: case 7:
				return Double.valueOf (text.trim ());
			case 2: case 3:
				return new BigDecimal (text.trim ());
			case 16: case -7:
				return Boolean.valueOf (text.trim ());
			default:
				return text;
		}
	}
}
