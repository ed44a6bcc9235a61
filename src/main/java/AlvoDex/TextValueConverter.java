/*
 * Converts a value's text form to the Java value of a java.sql.Types type: date and time types to
 * DateTimeValue, integer types to Integer or Long, floating types to Double, decimals to
 * BigDecimal, booleans to Boolean, anything else stays text. INSTANCE is the shared instance.
 */
package AlvoDex;

import java.math.BigDecimal;
import java.sql.Types;

public class TextValueConverter
{
	public static final TextValueConverter INSTANCE = new TextValueConverter ();

	public Object convert (String text, int sqlType, int precision) throws Exception
	{
		switch (sqlType)
		{
			case Types.TIMESTAMP: case Types.DATE: case Types.TIME:
				return DateTimeValue.parse (text);
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
				return Integer.valueOf (text.trim ());
			case Types.BIGINT:
				return Long.valueOf (text.trim ());
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
				return Double.valueOf (text.trim ());
			case Types.NUMERIC: case Types.DECIMAL:
				return new BigDecimal (text.trim ());
			case Types.BOOLEAN: case Types.BIT:
				return Boolean.valueOf (text.trim ());
			default:
				return text;
		}
	}
}
