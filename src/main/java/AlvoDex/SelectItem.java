/*
 * Another name for a select-list item (FilterItem), as used by CqlQueries.isJsonSelect.
 */
package AlvoDex;

public abstract class SelectItem extends Selector {
}
