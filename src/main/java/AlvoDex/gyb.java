/*
 * DSA key values as plain arrays: a is p, b is q, c is g, d is the private x, e the seed and f the
 * public y.
 */
package AlvoDex;

public class gyb
{
	public byte [] a;
	public byte [] b;
	public byte [] c;
	public byte [] d;
	public byte [] e;
	public byte [] f;
}
