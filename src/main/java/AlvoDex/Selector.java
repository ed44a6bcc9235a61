/*
 * Another name for a select-list item (FilterItem), as used by CqlQueries.
 */
package AlvoDex;

public abstract class Selector extends FilterItem {
}
