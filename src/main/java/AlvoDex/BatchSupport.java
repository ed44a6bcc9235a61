/*
 * Queued execution: requests are collected by execute and run together by flush, which leaves a
 * count or an error for each request.
 */
package AlvoDex;

public interface BatchSupport {
	BatchSupport getDelegate() throws Exception;

	void execute(Request request) throws Exception;

	void execute(Request request, ParameterList references) throws Exception;

	void flush() throws Exception;

	int[] getBatchCounts() throws Exception;

	int getUpdateCount(int index);

	Exception getBatchError(int index);

	int getBatchSize();
}
