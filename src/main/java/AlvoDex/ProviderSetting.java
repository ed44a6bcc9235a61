/*
 * Provider settings the REPLICATE command reads from ProviderConfig.
 */
package AlvoDex;

public enum ProviderSetting
{
	ReplicationTimeCheckColumns, ReplicationSkipTables, ReplicationMinFunction, SupportsMultipleCatalogs,
	SupportsMultipleSchemas, IgnoreIntervalsOnInitialReplicate, ReplicationSupportDeleted
}
