/*
 * The type given with a positional value; NONE lets the driver infer it from the Java value.
 */
package AlvoDex;

public enum DataType {
	NONE
}
