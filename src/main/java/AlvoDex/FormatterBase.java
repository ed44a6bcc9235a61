/*
 * Common base class of the value formatters; it holds no state.
 */
package AlvoDex;

public class FormatterBase {
}
