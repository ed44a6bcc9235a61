/*
 * Event handler a cursor can be given (InMemoryResultSet.setEventHandler); it has no events.
 */
package AlvoDex;

public interface RowEventHandler
{
}
