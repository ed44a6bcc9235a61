/*
 * Visitor a ResultCursor accepts.
 */
package AlvoDex;

public interface CursorVisitor {
}
