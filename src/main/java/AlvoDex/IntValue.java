/*
 * Holds an int, given directly or parsed from a decimal string; a malformed or null string throws
 * NumberFormatException.
 */
package AlvoDex;

public class IntValue {

	int value;

	public IntValue(int value) {
		super();
		this.value = value;
	}

	public IntValue(String s) throws NumberFormatException {
		super();
		value = parse(s);
	}

	public int getValue() {
		return value;
	}

	public static int parse(String s) throws NumberFormatException {
		return Integer.parseInt(s);
	}
}
