/*
 * Random bytes under the name the GCM spec uses; generate is RandomBytes.generate.
 */
package AlvoDex;

public class SecureRandomBytes extends RandomBytes
{
}
