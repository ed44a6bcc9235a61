/*
 * A boolean expression, as held by a WHERE clause.
 */
package AlvoDex;

public abstract class Condition extends Expression {
}
