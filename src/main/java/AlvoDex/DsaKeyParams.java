/*
 * Holds the DSA domain parameters p, q and g, plus the private x and public y values, as byte
 * buffers that the accessors convert to and from byte arrays. Every setter goes through
 * assignBuffer, so a null or empty array clears the buffer instead of storing anything. copyFrom
 * and copyTo move values between these buffers and a DsaKeyValues instance. reset and isEmpty
 * work on the same buffers.
 */
package AlvoDex;

public class DsaKeyParams extends KeyParamsBase
{
	// DSA key parameter buffers.
	private ByteSequence primeP = new ByteSequence ();
	private ByteSequence primeQ = new ByteSequence ();
	private ByteSequence generatorG = new ByteSequence ();
	private ByteSequence privateX = new ByteSequence ();
	private ByteSequence publicY = new ByteSequence ();
	private ByteSequence seed = new ByteSequence ();
	private ByteSequence scratch = new ByteSequence ();

	/**
	 * Kept apart from the buffers: reset never changes it, so only the constructor and setCounter
	 * set it.
	 */
	private int counter;

	// Constructors
	/**
	 * Constructor to create a key with no values.
	 */
	public DsaKeyParams ()
	{
		reset ();
		counter = 0;
	}

	// Properties
	/**
	 * Get or set the g parameter of the dsa key
	 */
	public byte [] getGeneratorG ()
	{
		return toBytes (generatorG);
	}
	public void setGeneratorG (byte [] value)
	{
		// Start 0 with the full length means the range check in assignBuffer cannot fail here, and
		// a null array maps to length 0, which clears the buffer.
		assignBuffer (generatorG, value, 0, value == null ? 0 : value.length);
	}

	/**
	 * Get or set the prime p parameter of the dsa key
	 */
	public byte [] getPrimeP ()
	{
		return toBytes (primeP);
	}
	public void setPrimeP (byte [] value)
	{
		assignBuffer (primeP, value, 0, value == null ? 0 : value.length);
	}

	/**
	 * Get or set the prime q parameter of the dsa key
	 */
	public byte [] getPrimeQ ()
	{
		return toBytes (primeQ);
	}
	public void setPrimeQ (byte [] value)
	{
		assignBuffer (primeQ, value, 0, value == null ? 0 : value.length);
	}

	/**
	 * Get or set the public y parameter of the dsa key
	 */
	public byte [] getPublicY ()
	{
		return toBytes (publicY);
	}
	public void setPublicY (byte [] value)
	{
		assignBuffer (publicY, value, 0, value == null ? 0 : value.length);
	}

	/**
	 * Get or set the private x parameter of the dsa key
	 */
	public byte [] getPrivateX ()
	{
		return toBytes (privateX);
	}
	public void setPrivateX (byte [] value)
	{
		assignBuffer (privateX, value, 0, value == null ? 0 : value.length);
	}

	/**
	 * Get or set the counter value.
	 */
	public int getCounter ()
	{
		return counter;
	}
	public void setCounter (int value)
	{
		counter = value;
	}

	// Methods
	/**
	 * Copies the values of a DsaKeyValues instance into these parameters.
	 * @param src the source values.
	 */
	public void copyFrom (DsaKeyValues src)
	{
		copyFrom (src, true);
	}

	/**
	 * Copies the values of a DsaKeyValues instance into these parameters.
	 * @param src the source values.
	 * @param key whether the public y value is copied too.
	 */
	public void copyFrom (DsaKeyValues src, boolean key)
	{
		// A null field in src clears the matching buffer, so afterwards the buffers mirror src
		// instead of merging with earlier values.
		setPrimeP (src.primeP);
		setPrimeQ (src.primeQ);
		setGeneratorG (src.generatorG);
		setPrivateX (src.privateX);
		// When key is false, publicY keeps whatever it held before, yet it is still stripped below
		// like the other buffers.
		if (key)
			setPublicY (src.publicY);
		LeadingZeroStripper.strip (primeP);
		LeadingZeroStripper.strip (primeQ);
		LeadingZeroStripper.strip (generatorG);
		LeadingZeroStripper.strip (privateX);
		LeadingZeroStripper.strip (publicY);
	}

	/**
	 * Copies the non-empty parameters into an instance of DsaKeyValues.
	 * @param target the target instance.
	 */
	public void copyTo (DsaKeyValues target)
	{
		copyTo (target, true);
	}

	/**
	 * Copies the non-empty parameters into an instance of DsaKeyValues.
	 * @param target the target instance.
	 * @param key whether the public y value is copied too.
	 */
	public void copyTo (DsaKeyValues target, boolean key)
	{
		// Empty buffers are skipped, so the matching target fields keep their previous values instead
		// of being overwritten.
		if (primeP.getLength () > 0)
			target.primeP = getPrimeP ();
		if (primeQ.getLength () > 0)
			target.primeQ = getPrimeQ ();
		if (generatorG.getLength () > 0)
			target.generatorG = getGeneratorG ();
		if (privateX.getLength () > 0)
			target.privateX = getPrivateX ();
		if (key && publicY.getLength () > 0)
			target.publicY = getPublicY ();
		DsaKeyValuesStripper.stripAll (target);
	}

	/**
	 * Sets all the internal values to empty or zero
	 */
	public void reset ()
	{
		// Clears seed and scratch as well, although isEmpty does not look at them.
		primeP.reset ();
		primeQ.reset ();
		generatorG.reset ();
		privateX.reset ();
		publicY.reset ();
		seed.reset ();
		scratch.reset ();
	}

	/**
	 * Checks whether all of the buffers for primes, generator and keys are empty.
	 * @return true if empty.
	 */
	public boolean isEmpty ()
	{
		// A buffer counts as empty when its length is zero or less, and all five must be empty
		// for true.
		return primeP.getLength () <= 0 && primeQ.getLength () <= 0 &&
			generatorG.getLength () <= 0 && privateX.getLength () <= 0 &&
			publicY.getLength () <= 0;
	}

	// Overrides
	public Object clone ()
		throws CloneNotSupportedException
	{
		DsaKeyParams c = (DsaKeyParams) super.clone ();
		c.primeP = copy (primeP);
		c.primeQ = copy (primeQ);
		c.generatorG = copy (generatorG);
		c.privateX = copy (privateX);
		c.publicY = copy (publicY);
		c.seed = copy (seed);
		c.scratch = copy (scratch);
		return c;
	}

	private static ByteSequence copy (ByteSequence buf)
	{
		ByteSequence res = new ByteSequence ();
		res.assign (buf.toByteArray ());
		return res;
	}

	// Implementation
	private byte [] toBytes (ByteSequence buf)
	{
		return buf.toByteArray ();
	}

	private void assignBuffer (ByteSequence buf, byte [] value, int start, int len)
	{
		if (value == null || len <= 0)
			buf.reset ();
		else
		{
			// Throws CodedException 105 when the range runs past the end of value, for example start 4
			// and len 8 on a 10-byte array.
			if (start + len > value.length)
				throw new CodedException (105, "DSA key parameters incorrect.");
			buf.assign (ByteConversions.copyRange (value, start, len));
		}
	}
}
