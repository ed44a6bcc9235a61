/*
 * A statement parameter; ParameterReference is the node that implements it.
 */
package AlvoDex;

public interface Parameter {
}
