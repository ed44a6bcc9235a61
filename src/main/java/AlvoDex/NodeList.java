/*
 * Ordered list of model nodes: select items, tables, setters.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Collection;

public class NodeList<T> extends ArrayList<T> {

	public NodeList() {
	}

	public NodeList(Collection<? extends T> items) {
		super(items);
	}
}
