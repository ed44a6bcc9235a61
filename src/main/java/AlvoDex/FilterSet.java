/*
 * Another name for NodeList, used where a select list serves as a set of column filters.
 */
package AlvoDex;

import java.util.Collection;

public class FilterSet<T> extends NodeList<T> {

	public FilterSet() {
	}

	public FilterSet(Collection<? extends T> items) {
		super(items);
	}
}
