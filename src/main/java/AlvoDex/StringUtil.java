/*
 * String helpers.
 */
package AlvoDex;

public class StringUtil {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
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
