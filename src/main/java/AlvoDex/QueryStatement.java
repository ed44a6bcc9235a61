/*
 * Another name for SelectQuery, used by CqlQueries.
 */
package AlvoDex;

public abstract class QueryStatement extends SelectQuery {
}
