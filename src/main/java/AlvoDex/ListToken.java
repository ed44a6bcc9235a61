/*
 * One entry of a ListTokenizer list: key, or key=value (value null for a bare entry).
 */
package AlvoDex;

class ListToken
{
	public String key;
	public String value;
}
