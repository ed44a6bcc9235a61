/*
 * Reads a boolean setting from text.
 */
package AlvoDex;

public class BooleanUtil {
	/**
	 * true for "true", "yes", "on" or "1", false for "false", "no", "off" or "0" (any letter case);
	 * def for null or any other text.
	 */
	public static boolean toBoolean(String value, boolean def) {
		if (value != null) {
			switch (value.trim().toLowerCase()) {
			case "true": case "yes": case "on": case "1":
				return true;
			case "false": case "no": case "off": case "0":
				return false;
			}
		}
		return def;
	}
}
