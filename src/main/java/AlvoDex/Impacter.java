/*
 * Passes table changes to the listeners registered on a driver connection.
 */
package AlvoDex;

import java.util.concurrent.CopyOnWriteArrayList;

public class Impacter
{
	private final CopyOnWriteArrayList<ImpactListener> listeners = new CopyOnWriteArrayList<ImpactListener>();

	public void addListener(ImpactListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(ImpactListener listener)
	{
		listeners.remove(listener);
	}

	public void notify(TableName table, int rows)
	{
		for (ImpactListener l : listeners)
			l.tableChanged(table, rows);
	}
}
