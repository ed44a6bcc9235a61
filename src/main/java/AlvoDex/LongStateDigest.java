/*
 * Sets digestBits to 256 and, through reset(), loads eight fixed 64-bit starting words into the
 * state array after the superclass reset. The constructor swallows any exception from reset(), and
 * clone builds a fresh instance and then copies this state into it with copyStateTo.
 */
package AlvoDex;

public class LongStateDigest extends Sha512Digest
{
  public LongStateDigest ()
  {
    digestBits = 256;
    try
    {
      reset ();
    }
    catch (Exception e)
    {
    }
  }

  // Overrides
  public Object clone()
    throws CloneNotSupportedException
  {
    LongStateDigest c = new LongStateDigest ();
    copyStateTo (c);
    return c;
  }

  public void reset()
    throws HashException
  {
    super.reset ();

    state [0] = 2463787394917988140L;
    state [1] = -6965556091613846334L;
    state [2] = 2563595384472711505L;
    state [3] = -7622211418569250115L;
    state [4] = -7626776825740460061L;
    state [5] = -4729309413028513390L;
    state [6] = 3098927326965381290L;
    state [7] = 1060366662362279074L;
  }
}
