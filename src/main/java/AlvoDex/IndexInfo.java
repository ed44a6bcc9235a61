/*
 * Index metadata record; the Cassandra provider does not list indexes.
 */
package AlvoDex;

public class IndexInfo {
}
