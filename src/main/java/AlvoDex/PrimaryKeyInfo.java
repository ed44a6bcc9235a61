/*
 * Primary key metadata record; the Cassandra provider returns none (key flags are on the columns).
 */
package AlvoDex;

public class PrimaryKeyInfo {
}
