/*
 * One lexical token of SQL text: its kind, its text (quotes removed) and where it starts.
 */
package AlvoDex;

public class Token {
	final TokenType type;
	final String text;
	final int position;

	public Token(TokenType type, String text) {
		this(type, text, -1);
	}

	Token(TokenType type, String text, int position) {
		this.type = type;
		this.text = text;
		this.position = position;
	}
}
