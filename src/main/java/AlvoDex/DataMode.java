/*
 * How a connection hands out data; only the default mode exists.
 */
package AlvoDex;

public enum DataMode {
	DEFAULT
}
