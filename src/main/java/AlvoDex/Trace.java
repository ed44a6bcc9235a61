/*
 * Warnings and trace output of a provider; the Cassandra provider records none.
 */
package AlvoDex;

public class Trace {
}
