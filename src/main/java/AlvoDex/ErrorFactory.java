/*
 * Builds provider errors: the format's {n} placeholders are filled with the arguments.
 */
package AlvoDex;

public class ErrorFactory {
	public static Exception create(String code, String format, Object[] args) {
		return new DataException(code, StringUtil.format(format, args));
	}
}
