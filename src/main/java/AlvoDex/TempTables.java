/*
 * In-process temporary tables: rows kept under a name (ReplicateCommand makes one per run, its
 * CacheCommand windows pass their rows through it).
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class TempTables
{
	private static final ConcurrentHashMap<String, List<Object[]>> tables = new ConcurrentHashMap<String, List<Object[]>>();

	/**
	 * A name unique to the owner and the time.
	 */
	public static String newName(Object owner, DateTimeValue time)
	{
		return "TMP_" + Integer.toHexString(System.identityHashCode(owner)) + "_" + time.getTime();
	}

	/**
	 * Creates the table, emptying it when it exists and replace is set.
	 */
	public static void create(String name, boolean replace)
	{
		if (replace)
			tables.put(name, new ArrayList<Object[]>());
		else
			tables.putIfAbsent(name, new ArrayList<Object[]>());
	}

	public static List<Object[]> get(String name)
	{
		return tables.get(name);
	}

	/**
	 * A null name drops nothing.
	 */
	public static void drop(String name)
	{
		if (name != null)
			tables.remove(name);
	}
}
