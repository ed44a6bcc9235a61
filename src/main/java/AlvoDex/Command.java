/*
 * A request to run, with an id unique in the JVM (prepared statements are cached under it).
 */
package AlvoDex;

import java.util.concurrent.atomic.AtomicLong;

public class Command {
	private static final AtomicLong ids = new AtomicLong();

	private final Request request;
	private final String id = "cmd" + ids.incrementAndGet();

	/**
	 * The mode is not used by the statement model.
	 */
	public Command(Request request, int mode) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	public String getId() {
		return id;
	}
}
