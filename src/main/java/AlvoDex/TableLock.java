/*
 * A named lock held by one thread (re-entrant for it). The timeout is a lease: once it has run out
 * since the lock was taken, another thread may take the lock over.
 */
package AlvoDex;

public class TableLock
{
	final String name;
	Thread owner;
	int holds;
	long acquired;
	int timeout = 1200000;

	TableLock(String name)
	{
		this.name = name;
	}

	public void setTimeout(int milliseconds)
	{
		timeout = milliseconds;
	}

	boolean expired()
	{
		return System.currentTimeMillis() - acquired >= timeout;
	}

	public void release()
	{
		LockManager.release(this);
	}
}
