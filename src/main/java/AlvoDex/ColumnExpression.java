/*
 * Another name for a select-list item (FilterItem): column reference, function call or "*".
 */
package AlvoDex;

public abstract class ColumnExpression extends SelectItem {
}
