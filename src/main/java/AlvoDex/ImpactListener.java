/*
 * Told when a command has written rows into a table.
 */
package AlvoDex;

public interface ImpactListener
{
	void tableChanged(TableName table, int rows);
}
