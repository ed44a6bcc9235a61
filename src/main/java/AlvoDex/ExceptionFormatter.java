/*
 * Renders an exception as text: its printed stack trace, causes included.
 */
package AlvoDex;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

  public static String format(Throwable t) {
    StringWriter text = new StringWriter();
    t.printStackTrace(new PrintWriter(text));
    return text.toString();
  }
}
