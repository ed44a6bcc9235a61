/*
 * DSA key values as plain byte arrays: the primes p and q, the generator g, the private x, the
 * seed and the public y.
 */
package AlvoDex;

public class DsaKeyValues
{
	public byte [] primeP;
	public byte [] primeQ;
	public byte [] generatorG;
	public byte [] privateX;
	public byte [] seed;
	public byte [] publicY;
}
