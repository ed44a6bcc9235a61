/*
 * Connection properties by name, as read while rewriting statements (e.g. supportcolumnalias).
 */
package AlvoDex;

import java.util.Properties;

public class ConnectionOptions extends Properties {
}
