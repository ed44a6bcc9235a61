/*
 * Per-window options of a CacheCommand, set by ReplicateCommand after initialize: the temporary
 * table the rows pass through, the time column whose maximum is reported, whether the window is
 * bounded, and flag bits (insertFlags bit 1: first window, create the cache table when missing).
 */
package AlvoDex;

class CacheOptions
{
	public boolean updateGuid;
	public boolean bounded;
	public String tempTable;
	public String keyColumn;
	public int insertFlags = 1;
	public int defaultFlags = 1;
}
