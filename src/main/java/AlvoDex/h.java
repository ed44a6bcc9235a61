/*
 * Event handler a cursor can be given (InMemoryResultSet.a(h)); it has no events.
 */
package AlvoDex;

public interface h
{
}
