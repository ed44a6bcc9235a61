/*
 * Names the flattened columns a collection value gives: name.0, name.1 ... for the first
 * FlattenArrays elements of a list, set or tuple, and name.key for each key of a map or field of a
 * user type when FlattenObjects is on.
 */
package AlvoDex;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

public class ValueCollector {
	/**
	 * Adds to names the flattened names of value not already there, keys in sorted order.
	 */
	public static void collect(Capabilities capabilities, String column, Object value, List names) {
		if (value instanceof Object[]) {
			int count = Math.min(((Object[]) value).length, capabilities.flattenArrays);
			for (int i = 0; i < count; i++) {
				add(names, column + "." + i);
			}
		} else if (value instanceof Hashtable && capabilities.flattenObjects) {
			for (Object key : new TreeSet<Object>(((Hashtable<?, ?>) value).keySet())) {
				add(names, column + "." + key);
			}
		}
	}

	private static void add(List names, String name) {
		if (!names.contains(name)) {
			names.add(name);
		}
	}
}
