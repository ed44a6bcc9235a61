/*
 * One row of a cursor page (CursorPage keeps a list of them).
 */
package AlvoDex;

public class Row {
}
