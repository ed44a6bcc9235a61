/*
 * What a provider connection reports about itself: dedicated when a command must open and close
 * it itself, instead of sharing the driver's open connection.
 */
package AlvoDex;

public class ProviderInfo
{
	public boolean dedicated;
}
