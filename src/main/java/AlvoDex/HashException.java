/*
 * Checked error of the digest classes.
 */
package AlvoDex;

public class HashException extends Exception
{
  public HashException (String message)
  {
    super (message);
  }
}
