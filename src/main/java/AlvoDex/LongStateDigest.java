/*
 * Sets a to 256 and, through a(), loads eight fixed 64-bit starting words into the state array e
 * after the superclass reset. The constructor swallows any exception from a(), and clone builds a
 * fresh instance and then calls the inherited a(c) on it.
 */
package AlvoDex;

public class LongStateDigest extends uea
{
  public LongStateDigest ()
  {
    a = 256;
    try
    {
      a ();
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
    a (c);
    return c;
  }

  public void a()
    throws vra
  {
    super.a ();

    e [0] = 2463787394917988140L;
    e [1] = -6965556091613846334L;
    e [2] = 2563595384472711505L;
    e [3] = -7622211418569250115L;
    e [4] = -7626776825740460061L;
    e [5] = -4729309413028513390L;
    e [6] = 3098927326965381290L;
    e [7] = 1060366662362279074L;
  }
}
