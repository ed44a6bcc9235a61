/*
 * Kinds of tokens the SQL lexer produces.
 */
package AlvoDex;

public enum TokenType {
	IDENTIFIER, QUOTED_IDENTIFIER, NUMBER, STRING, PARAMETER, SYMBOL, END
}
