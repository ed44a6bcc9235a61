/*
 * Another name for Request, used by SyncStatusStore: b(text) is Request.create.
 */
package AlvoDex;

class xpb
{
	public static Request b (String text)
	{
		return Request.create (text);
	}
}
