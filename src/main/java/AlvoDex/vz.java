/*
 * Another name for ParameterList, used by SyncStatusStore.
 */
package AlvoDex;

class vz extends ParameterList
{
}
