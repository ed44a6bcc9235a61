/*
 * String helpers.
 */
package AlvoDex;

public class StringUtil {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(String s) {
    return isNullOrEmpty(s);
  }

  /**
   * Ignores letter case; two nulls are equal.
   */
  public static boolean equalsIgnoreCase(String a, String b) {
    return Text.equalsIgnoreCase(a, b);
  }

  public static String ifNull(String s, String other) {
    return Text.orDefault(s, other);
  }

  public static String join(String separator, String[] parts) {
    return String.join(separator, parts);
  }

  /**
   * The parts between separators, trimmed when trim is set; null for a null text.
   */
  public static String[] split(String s, boolean trim, String separator) {
    if (s == null) {
      return null;
    }
    String[] parts = s.split(java.util.regex.Pattern.quote(separator), -1);
    for (int i = 0; trim && i < parts.length; i++) {
      parts[i] = parts[i].trim();
    }
    return parts;
  }

  public static boolean toBoolean(String s, boolean defaultValue) {
    return BooleanUtil.toBoolean(s, defaultValue);
  }

  public static int toInt(String s, int defaultValue) {
    try {
      return Integer.parseInt(s.trim());
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Replaces each {n} in format with the text of args[n], literally: a placeholder inside quotes
   * ('{0}') is filled too, which MessageFormat would not do. Placeholders without an argument stay.
   */
  public static String format(String format, Object... args) {
    String text = format;
    for (int i = 0; args != null && i < args.length; i++) {
      text = text.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return text;
  }

  /**
   * The message of e, or its class name when it has none.
   */
  public static String getMessage(Throwable e) {
    return CodedException.describe(e);
  }
}
