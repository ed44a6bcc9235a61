/*
 * Another name for NodeList: the type SqlStatement.getColumns returns.
 */
package AlvoDex;

import java.util.Collection;

public class ElementList<T> extends FilterSet<T> {

	public ElementList() {
	}

	public ElementList(Collection<? extends T> items) {
		super(items);
	}
}
