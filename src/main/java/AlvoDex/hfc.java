/*
 * Another name for SqlBuilder, used by SyncStatusStore: c() creates, a(node) appends, e() is the
 * text.
 */
package AlvoDex;

class hfc
{
	private final SqlBuilder builder = SqlBuilder.create ();

	public static hfc c ()
	{
		return new hfc ();
	}

	public void a (AstNode node)
	{
		builder.append (node);
	}

	public String e ()
	{
		return builder.getText ();
	}
}
