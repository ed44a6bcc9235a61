/*
 * Per-name table locks shared in the JVM; names are compared ignoring letter case.
 */
package AlvoDex;

import java.util.HashMap;

/**
 * Keeps one reentrant lock per table name, compared case folded. acquire creates a lock, re-enters
 * one this thread holds, or takes over another thread's expired lock; each release by the owner
 * undoes one hold.
 */
public class LockManager
{
	private static final HashMap<String, TableLock> locks = new HashMap<String, TableLock>();

	public static synchronized TableLock acquire(String name, LockLevel level) throws TableLockedException
	{
		String key = name.toLowerCase();
		TableLock lock = locks.get(key);
		if (lock == null)
		{
			lock = new TableLock(name);
			locks.put(key, lock);
		}
		else if (lock.owner != Thread.currentThread())
		{
			if (!lock.expired())
				throw new TableLockedException(name);
			lock.holds = 0;
		}
		if (lock.holds == 0)
			lock.acquired = System.currentTimeMillis();
		lock.owner = Thread.currentThread();
		lock.holds++;
		return lock;
	}

	static synchronized void release(TableLock lock)
	{
		// Calls from other threads do nothing, and the entry is removed only when the owner's last
		// hold ends.
		if (lock.owner != Thread.currentThread() || --lock.holds > 0)
			return;
		locks.remove(lock.name.toLowerCase());
	}
}
