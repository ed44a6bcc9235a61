/*
 * String helpers.
 */
package AlvoDex;

public class StringUtil {

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.length() == 0;
  }
}
