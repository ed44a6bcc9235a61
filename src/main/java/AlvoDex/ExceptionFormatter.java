/*
 * Renders an exception as its full stack-trace text, for log lines.
 */
package AlvoDex;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

	public static String format(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
