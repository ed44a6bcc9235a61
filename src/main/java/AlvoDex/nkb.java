/*
 * Another name for NodeList of columns, used by SyncStatusStore.
 */
package AlvoDex;

class nkb extends NodeList<ColumnExpression>
{
}
