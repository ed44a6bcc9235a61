/*
 * A value-producing node: column, function, literal, parameter or condition.
 */
package AlvoDex;

public abstract class Expression extends SqlNode {
}
