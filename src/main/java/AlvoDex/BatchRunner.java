/*
 * Queues requests with their parameters and runs them on flush, one by one on the session, so
 * each gets its own outcome: count 1, or Statement.EXECUTE_FAILED and the error. Parsed requests
 * are written as CQL with their parameters bound to the ? markers; raw text gets the values put
 * into its markers.
 */
package AlvoDex;

import java.sql.Statement;
import java.util.ArrayList;

public class BatchRunner {
	private final CassandraSession session;
	private final DataSource source;
	private final ArrayList<Request> requests = new ArrayList<Request>();
	private final ArrayList<ParameterList> parameters = new ArrayList<ParameterList>();
	private int[] counts = new int[0];
	private Exception[] errors = new Exception[0];

	public BatchRunner(CassandraSession session, DataSource source) {
		this.session = session;
		this.source = source;
	}

	public void addBatch(Request request, ParameterList params) {
		requests.add(request);
		parameters.add(params);
	}

	public void flush() {
		counts = new int[requests.size()];
		errors = new Exception[requests.size()];
		for (int i = 0; i < counts.length; i++) {
			try {
				run(requests.get(i), parameters.get(i));
				counts[i] = 1;
			} catch (Exception e) {
				counts[i] = Statement.EXECUTE_FAILED;
				errors[i] = e;
			}
		}
		requests.clear();
		parameters.clear();
	}

	private void run(Request request, ParameterList params) throws Exception {
		SqlStatement statement = CqlTranslator.prepare(request.getStatement(), source, null);
		String cql = CqlTranslator.toCql(statement, request.getText(), session.getConfig().queryOptions, false);
		ParameterValues values = new ParameterValues();
		if (statement == null && params != null) {
			cql = ParameterBinder.bind(cql, params);
		} else if (params != null) {
			for (QueryParameter p : params) {
				values.add(p.getValue(), DataType.NONE, -1);
			}
		}
		session.execute(cql, values);
	}

	public int[] getBatchCounts() {
		return counts;
	}

	public int getUpdateCount(int index) {
		return counts[index];
	}

	public Exception getBatchError(int index) {
		return errors[index];
	}

	/**
	 * The requests queued and not yet flushed.
	 */
	public int getBatchSize() {
		return requests.size();
	}
}
