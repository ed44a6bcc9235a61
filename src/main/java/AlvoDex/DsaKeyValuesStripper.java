/*
 * Makes the exported key values of a DsaKeyValues canonical, field by field, the same way
 * LeadingZeroStripper does for the buffers; null fields stay null. The seed is left as it is.
 */
package AlvoDex;

class DsaKeyValuesStripper
{
	static void stripAll (DsaKeyValues key)
	{
		key.primeP = strip (key.primeP);
		key.primeQ = strip (key.primeQ);
		key.generatorG = strip (key.generatorG);
		key.privateX = strip (key.privateX);
		key.publicY = strip (key.publicY);
	}

	private static byte [] strip (byte [] value)
	{
		if (value == null)
			return null;
		ByteSequence buf = new ByteSequence ();
		buf.assign (value);
		LeadingZeroStripper.strip (buf);
		return buf.toByteArray ();
	}
}
