/*
 * CodedException under the name the key parameter holders throw.
 */
package AlvoDex;

class vpc extends CodedException
{
	vpc (int code, String message)
	{
		super (code, message);
	}
}
