/*
 * A string formatter whose format deletes every run of whitespace from the value, and whose
 * getInfo returns markup describing its usage.
 */
package AlvoDex;

/*
 * Formatter that removes all white space from the attribute value.
 */

public class NoWhitespaceFormatter extends FormatterBase implements StringFormatter {

	final static String WHITESPACE_REGEX = "\\s+";

	/*
	 * Returns the information about the formatter such as the description and
	 * the output.
	 */
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | nowhitespace() ]' desc='Removes the white space from the string represented by the atttribute value.'>"
				+ "<ns prefix=String         name=http://www.formatters.example/formatters/string /><output desc='The string without the space.'/></rsb:info>";

	}

	@Override
	public String format(String value, String[] args) throws ProcessingException {
		// The args are ignored. For example, " a b\tc " becomes "abc", and a null value throws
		// NullPointerException.
		return value.replaceAll(WHITESPACE_REGEX, "");
	}
}
