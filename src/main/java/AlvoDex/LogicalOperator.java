/*
 * Joins two conditions of a WHERE clause.
 */
package AlvoDex;

public enum LogicalOperator {
	And, Or
}
