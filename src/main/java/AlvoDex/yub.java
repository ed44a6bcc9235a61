/*
 * Another name for StringUtil's case-insensitive compare, used by SyncStatusStore.
 */
package AlvoDex;

class yub
{
	public static boolean l (String a, String b)
	{
		return StringUtil.equalsIgnoreCase (a, b);
	}
}
