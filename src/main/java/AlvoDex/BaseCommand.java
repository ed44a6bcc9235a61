/*
 * A statement command run on a driver connection: initialize binds the connection and statement,
 * execute records the start time and the parameters, then runs beforeRun, prepare, logQuery and
 * the command's run step, and passes the result through logResult. Callers release the
 * command themselves.
 */
package AlvoDex;

abstract class BaseCommand
{
	protected DriverConnection connection;
	protected SqlStatement statement;
	protected long startTime;
	protected ParameterList parameters;

	public void initialize(DriverConnection connection, SqlStatement statement, int mode)
	{
		this.connection = connection;
		this.statement = statement;
	}

	public SqlStatement getStatement()
	{
		return statement;
	}

	public ResultCursor execute(ParameterList parameters) throws Exception
	{
		startTime = System.currentTimeMillis();
		this.parameters = parameters;
		beforeRun();
		prepare();
		logQuery();
		return logResult(run());
	}

	protected void beforeRun() throws Exception
	{
	}

	protected void prepare() throws Exception
	{
	}

	/**
	 * Writes the statement text at the most detailed log level.
	 */
	protected void logQuery() throws Exception
	{
		QueryLog log = connection.getLog();
		if (log != null)
			log.write(4, "", "Statement: " + statement.getText());
	}

	/**
	 * Runs the command and returns its result.
	 */
	protected abstract ResultCursor run() throws Exception;

	protected ResultCursor logResult(ResultCursor result) throws Exception
	{
		return result;
	}

	public void release() throws Exception
	{
		parameters = null;
	}
}
