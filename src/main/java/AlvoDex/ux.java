/*
 * Formatter base under its short name.
 */
package AlvoDex;

public class ux extends FormatterBase
{
}
