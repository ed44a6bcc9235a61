/*
 * A list, set or tuple value, iterated element by element. Two collections compare element by
 * element, then by size; a collection equals a single value it holds.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionValue extends DataValue implements Iterable<DataValue> {

	private final List<DataValue> items = new ArrayList<DataValue>();

	public CollectionValue(Collection<?> values) {
		super(values);
		for (Object v : values) {
			items.add(DataValue.of(v));
		}
	}

	@Override
	public Iterator<DataValue> iterator() {
		return items.iterator();
	}

	@Override
	public int compareWith(DataValue other) {
		if (!(other instanceof CollectionValue)) {
			for (DataValue item : items) {
				if (item.compareWith(other) == 0) {
					return 0;
				}
			}
			return super.compareWith(other);
		}
		List<DataValue> others = ((CollectionValue) other).items;
		for (int i = 0; i < items.size() && i < others.size(); i++) {
			int c = items.get(i).compareWith(others.get(i));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(items.size(), others.size());
	}
}
