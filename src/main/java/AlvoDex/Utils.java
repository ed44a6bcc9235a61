/*
 * Another name for StringUtil, used by DataConnection.
 */
package AlvoDex;

public class Utils extends StringUtil {
}
