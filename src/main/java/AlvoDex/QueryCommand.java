/*
 * Runs a query statement on the driver's shared provider connection and returns its rows.
 */
package AlvoDex;

class QueryCommand extends BaseCommand implements StreamingCommand
{
	/**
	 * The rows are read in full by the provider, so the mode changes nothing.
	 */
	public void setStreamingMode(int mode)
	{
	}

	@Override
	protected ResultCursor run() throws Exception
	{
		ParameterList params = new ParameterList();
		params.addAll(parameters);
		ResultRows rows = connection.getDataConnection(false).executeRows(new Command(new Request(statement.getText(), statement), 1), params, 0);
		return new RowCursor(rows);
	}
}
