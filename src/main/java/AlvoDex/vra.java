/*
 * Checked error of the digest classes.
 */
package AlvoDex;

public class vra extends Exception
{
  public vra (String message)
  {
    super (message);
  }
}
