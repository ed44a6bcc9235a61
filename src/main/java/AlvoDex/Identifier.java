/*
 * A possibly qualified, possibly bracketed or quoted name, such as [a].[b] or a.b.c.
 */
package AlvoDex;

class Identifier
{
	final String text;

	public Identifier(String text)
	{
		this.text = text;
	}
}
