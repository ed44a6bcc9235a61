/*
 * A map value. containsKey compares keys with compareWith, so 1 and 1L are the same key.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapValue extends DataValue {

	private final List<DataValue> keys = new ArrayList<DataValue>();

	public MapValue(Map<?, ?> map) {
		super(map);
		for (Object k : map.keySet()) {
			keys.add(DataValue.of(k));
		}
	}

	public boolean containsKey(DataValue key) {
		for (DataValue k : keys) {
			if (k.compareWith(key) == 0) {
				return true;
			}
		}
		return false;
	}
}
