/*
 * Base class of the formatting functions; the formatter base under another name.
 */
package AlvoDex;

public class FunctionBase extends FormatterBase
{
}
