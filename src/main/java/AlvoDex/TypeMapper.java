/*
 * Length, scale and precision of SQL types: the given values, or each type's defaults.
 */
package AlvoDex;

import java.sql.Types;

public class TypeMapper {
	/**
	 * {length, scale, precision}; length and scale are read from the texts when given. The
	 * precision of a number is its length in digits, of other types their length.
	 */
	public static int[] getDimensions(int sqlType, String length, String scale) {
		int l = StringUtil.isNullOrEmpty(length) ? defaultLength(sqlType) : Integer.parseInt(length);
		int s = StringUtil.isNullOrEmpty(scale) ? defaultScale(sqlType) : Integer.parseInt(scale);
		return new int[] { l, s, l };
	}

	public static int defaultLength(int sqlType) {
		switch (sqlType) {
		case Types.BOOLEAN: return 1;
		case Types.TINYINT: return 3;
		case Types.SMALLINT: return 5;
		case Types.INTEGER: return 10;
		case Types.BIGINT: return 19;
		case Types.FLOAT: return 7;
		case Types.DOUBLE: return 15;
		case Types.DECIMAL: case Types.NUMERIC: return 38;
		case Types.DATE: return 10;
		case Types.TIME: return 8;
		case Types.TIMESTAMP: return 23;
		default: return 2000;
		}
	}

	public static int defaultScale(int sqlType) {
		return sqlType == Types.DECIMAL ? 16 : 0;
	}
}
