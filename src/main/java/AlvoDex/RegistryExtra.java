/*
 * Companion object an ObjectRegistry creates on first request; it holds nothing of its own.
 */
package AlvoDex;

class RegistryExtra
{
}
