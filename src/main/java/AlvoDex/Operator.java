/*
 * Operators of a WHERE relation, with the text they are written with.
 */
package AlvoDex;

public enum Operator {
	EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
	IN("IN"), NOT_IN("NOT IN"), CONTAINS("CONTAINS"), LIKE("LIKE"), IS("IS"), IS_NOT("IS NOT");

	final String text;

	Operator(String text) {
		this.text = text;
	}
}
