/*
 * The REPLICATE settings read from the connection properties (names ignore letter case):
 * CacheDriver (or CacheProvider) and CacheConnection name the cache database, ReplicateStartDate
 * and ReplicateEndDate bound the first load, ReplicateInterval (seconds, 0 = one window) splits it
 * into windows. The remaining switches are off unless a caller sets them.
 */
package AlvoDex;

import java.util.Map;

class ReplicationSettings
{
	public String connectionString;
	public String providerName;
	public String cacheProvider;
	public String cacheConnection;
	public String startDate;
	public String endDate;
	public boolean forceReplicate;
	public boolean ignoreTolerance;
	public boolean skipDeleted;
	public boolean continueOnError;
	public Map<String, String> options;
	private int interval;

	public static ReplicationSettings create(Map<String, String> properties)
	{
		ReplicationSettings s = new ReplicationSettings();
		s.providerName = properties.get("ProviderName");
		s.cacheProvider = StringUtil.ifNull(properties.get("CacheDriver"), properties.get("CacheProvider"));
		s.cacheConnection = properties.get("CacheConnection");
		s.startDate = properties.get("ReplicateStartDate");
		s.endDate = properties.get("ReplicateEndDate");
		s.interval = StringUtil.toInt(properties.get("ReplicateInterval"), 0);
		return s;
	}

	/**
	 * Window length in seconds, the unit of DateTimeValue.add.
	 */
	public int getInterval()
	{
		return interval;
	}
}
