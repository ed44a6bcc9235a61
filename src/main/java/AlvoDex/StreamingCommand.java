/*
 * A command that can stream its rows instead of reading them all first.
 */
package AlvoDex;

interface StreamingCommand
{
	void setStreamingMode(int mode);
}
