/*
 * CREATE TABLE [IF NOT EXISTS] table (definitions, PRIMARY KEY ((partition columns), clustering
 * columns)).
 */
package AlvoDex;

public class CreateTableStatement extends SqlStatement {
	boolean ifNotExists;
	NodeList<ColumnDefinition> definitions = new NodeList<ColumnDefinition>();
	NodeList<String> partitionKey = new NodeList<String>();
	NodeList<String> clusteringKey = new NodeList<String>();
}
