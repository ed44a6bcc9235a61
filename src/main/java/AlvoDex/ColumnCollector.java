/*
 * Another name for ColumnSet, used by CassandraSchemaReader to collect the columns it reads.
 */
package AlvoDex;

public class ColumnCollector extends ColumnSet {
}
