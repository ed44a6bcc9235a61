/*
 * The driver connection's log: lines at or below the verbosity are kept, each as
 * "level category: message", and sent to the JDK logger.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class QueryLog
{
	private final int verbosity;
	private final List<String> lines = new ArrayList<String>();

	public QueryLog(int verbosity)
	{
		this.verbosity = verbosity;
	}

	public synchronized void write(int level, String category, String message)
	{
		if (level > verbosity)
			return;
		String line = level + " " + category + ": " + message;
		lines.add(line);
		Logger.getLogger("AlvoDex").fine(line);
	}

	public synchronized List<String> getLines()
	{
		return new ArrayList<String>(lines);
	}
}
