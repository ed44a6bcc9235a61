/*
 * Who holds a table lock: THREAD_LEVEL locks belong to the acquiring thread.
 */
package AlvoDex;

public enum LockLevel
{
	THREAD_LEVEL
}
