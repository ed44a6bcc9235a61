/*
 * Contract of a value formatter of the template language: getInfo returns the <rsb:info> markup
 * that documents it, and format turns an attribute value and the call's parameters into text.
 */
package AlvoDex;

public interface StringFormatter {

	String getInfo();

	String format(String value, String[] args) throws ProcessingException;
}
