/*
 * Growable byte buffer whose valid content is the first length bytes of buffer, with the rest as
 * spare room. assign replaces the content, while the append family adds to it and grows the array
 * through ensureCapacity. removeRange and replaceFrom shift bytes in place. The static helpers
 * search and compare raw arrays, and the instance search methods apply them to this buffer. The
 * encoding field is passed to ByteConversions when converting between strings and bytes.
 */
package AlvoDex;

class ByteSequence
{
	private byte[] buffer = new byte[256]; 
	private int mark;
	/**
	 * -1 means no fixed size; the int constructor sets it so that reset can shrink a grown buffer
	 * back.
	 */
	private int capacity = -1;
	private int length;
	private String encoding;
	
	ByteSequence ()
	{
	}
	
	ByteSequence (String text)
	{
		this (ByteConversions.toBytes (text));
	}
	
	ByteSequence (byte[] text)
	{
		this (text, 0, text.length);
	}
	
	ByteSequence (byte[] text, int startIndex, int endIndex)
	{
		assign (text, startIndex, endIndex - startIndex);
	}
	
	ByteSequence (int length)
	{
		this.buffer = new byte[length];
		this.capacity = length;
	}
	
	ByteSequence setEncoding (String val)
	{
		this.encoding = val;
		return this;
	}
	
	void reset ()
	{
		length = 0;
		// Only length is cleared; old bytes stay in the array but fall outside the valid range.
		if (capacity != -1 && buffer.length != capacity)
			buffer = new byte[capacity];
	}
	
	ByteSequence assign (byte[] text, int startIndex, int length)
	{
		// Copies in place only when the buffer is strictly larger than length; otherwise the array
		// returned by ByteConversions.copyRange becomes the buffer.
		if (buffer.length > length)
		{
			System.arraycopy (text, startIndex, buffer, 0, length);
		}
		else
			buffer = ByteConversions.copyRange (text, startIndex, length);
		this.length = length;
		return this;
	}
	
	ByteSequence assign (byte[] text, int length)
	{
		return assign (text, 0, length);
	}
	
	ByteSequence assign (byte[] text)
	{
		return assign (text, text.length);
	}
	
	ByteSequence setString (String val)
	{
		return assign (ByteConversions.toBytes (val, encoding));
	}
	
	ByteSequence put (byte[] buffer)
	{
		return length == 0 ? assign (buffer) : append (buffer);
	}
	
	ByteSequence putRange (byte[] buffer, int startIndex, int endIndex)
	{
		return length == 0 ? assign (buffer, startIndex, endIndex - startIndex) : appendRange (buffer, startIndex, endIndex);
	}
	
	ByteSequence appendBuffer (ByteSequence buffer)
	{
		append (buffer.toByteArray ());
		return this;
	}
	
	/**
	 * Appends a string to the current buffer converting it into bytes
	 */
	ByteSequence appendString (String text)
		throws ByteSequenceException
	{
		return append (ByteConversions.toBytes (text, encoding));
	}

	ByteSequence append (byte[] text)
	{
		return appendRange (text, 0, text.length);
	}
	
	ByteSequence appendRange (byte[] text, int startIndex, int endIndex)
	{
		if (text == null)
			return this;
		// The end is exclusive, so appendRange(t, 2, 5) copies three bytes to the positions after
		// the current length.
		int length = endIndex - startIndex;
		ensureCapacity (length);
		System.arraycopy (text, startIndex, buffer, this.length, length);
		this.length += length;
		return this;
	}
	
	ByteSequence appendInt (int val)
	{
		return append (ByteConversions.toDigits (val));
	}
	
	ByteSequence appendIntRadix (int val, int radix)
	{
		return append (ByteConversions.toDigits (val, radix));
	}
	
	ByteSequence appendLong (long value)
	{
		// Long.SIZE / 8 is 8, so toBigEndian is asked for eight bytes.
		return append (ByteConversions.toBigEndian (value, Long.SIZE / 8));
	}
	
	ByteSequence appendByte (byte b)
	{
		ensureCapacity (1);
		buffer[length++] = b;
		return this;
	}
	
	ByteSequence removeRange (int startIndex, int endIndex)
	{
		// Invalid or empty ranges leave the sequence untouched instead of throwing.
		if (startIndex < 0 || startIndex >= endIndex || endIndex > length)
			return this;
		
		// Shifts the tail left over the removed bytes: with length 10, removeRange(2, 5) moves
		// bytes 5..9 to 2..6 and sets length to 7.
		System.arraycopy (buffer, endIndex, buffer, startIndex, length - endIndex);
		length -= endIndex - startIndex;
		
		return this;
	}
	
	ByteSequence truncate (int startIndex)
	{
		return removeRange (startIndex, length);
	}
	
	ByteSequence replaceAll (byte[] searchFor, byte[] replaceWith)
	{
		return replaceFrom (searchFor, replaceWith, 0);
	}
	
	ByteSequence replaceFrom (byte[] searchFor, byte[] replaceWith, int startIndex)
	{
		if (startIndex < 0 || startIndex >= length)
			return this;
		while (true)
		{
			int nextIndex = searchFrom (searchFor, startIndex);
			if (nextIndex == -1)
				return this;
			// index is where the bytes after the match begin and insertIndex is where they must
			// move to. shiftSize is negative when the replacement is shorter, and ensureCapacity
			// then does nothing.
			int index = nextIndex + searchFor.length;
			int insertIndex = nextIndex + replaceWith.length;
			int shiftSize = insertIndex - index;
			ensureCapacity (shiftSize);
			// Example: in "aXb", replacing "X" with "YY" gives nextIndex 1, index 2, insertIndex 3
			// and shift 1, so "b" moves to 3, "YY" is written at 1 and length becomes 4.
			System.arraycopy (buffer, index, buffer, insertIndex, length - index);
			System.arraycopy (replaceWith, 0, buffer, nextIndex, replaceWith.length);
			// Resuming after the inserted bytes keeps the loop from matching inside the
			// replacement, so replacing "a" with "aa" still terminates.
			startIndex = nextIndex + replaceWith.length;
			length += shiftSize;
		}
	}
	
	private void ensureCapacity (int valueLength)
	{
		int adjusted = length + valueLength;
		if (buffer.length < adjusted)
		{
			try
			{
				// Grows to the needed size plus a quarter: length 250 needing 10 more gives 260 +
				// 65 = 325 bytes.
				byte[] bytes = new byte[adjusted + adjusted / 4];
				System.arraycopy (buffer, 0, bytes, 0, length);
				buffer = bytes;
			}
			catch (OutOfMemoryError oom)
			{
				// Java heap space out of memory.
				throw new ByteSequenceException ("Java heap space out of memory.");
			}
		}
	}
	
	static boolean startsWith (byte[] left, byte[] right)
	{
		if (left.length < right.length)
			return false;
		for (int n = 0; n < right.length; n++)
			if (left[n] != right[n])
				return false;
		return true;
	}

	static boolean endsWith (byte[] left, byte[] right)
	{
		if (left.length < right.length)
			return false;
		for (int n = 1; n <= right.length; n++)
			if (left[left.length - n] != right[right.length - n])
				return false;
		return true;
	}
	
	static int indexOfFrom (byte[] text, byte[] searchFor, int startIndex)
	{
		return indexOfRange (text, searchFor, startIndex, text.length);
	}
	
	static int indexOfRange (byte[] text, byte[] searchFor, int startIndex, int endIndex)
	{
		// to is one past the last start position where the pattern still fits: endIndex 10 and a
		// 3-byte pattern give to 8, so the last match tried covers bytes 7..9.
		int to = endIndex - searchFor.length + 1;
		// An empty pattern always gives -1, which also ends replaceFrom at once.
		if (searchFor.length == 0 || to < 0)
			return -1;
		byte startChar = searchFor[0];
		for (int i = startIndex; i < to; i++)
			if (text[i] == startChar)
			{
				int j = 1;
				while (j < searchFor.length && text[i + j] == searchFor[j])
					j++;
				if (j >= searchFor.length)
					return i;
			}
		return -1;
	}
	
	static int indexOf (byte[] text, byte[] searchFor)
	{
		return indexOfRange (text, searchFor, 0, text.length);
	}
	
	int searchFrom (byte[] searchFor, int startIndex)
	{ 
		return indexOfRange (this.buffer, searchFor, startIndex, length);
	}
	
	int searchRange (byte[] searchFor, int startIndex, int endIndex)
	{ 
		return indexOfRange (this.buffer, searchFor, startIndex, endIndex);
	}
	
	int search (byte[] searchFor)
	{ 
		return indexOfRange (this.buffer, searchFor, 0, length);
	}
	
	static int lastIndexOfRange (byte[] text, byte[] searchFor, int startIndex, int endIndex)
	{
		// startIndex is the last start position examined and endIndex is an exclusive lower bound:
		// for a 10-byte array and a 3-byte pattern, lastIndexOf starts at 7 and scans down to 0.
		int to = startIndex - (searchFor.length - 1);
		if (to < 0)
			return -1;
		byte startChar = searchFor[0];
		for (int i = to; i > endIndex; i--)
			if (text[i] == startChar)
			{
				int j = 1;
				while (j < searchFor.length && text[i + j] == searchFor[j])
					j++;
				if (j >= searchFor.length)
					return i;
			}
		return -1;
	}
	
	static int lastIndexOf (byte[] text, byte[] searchFor)
	{
		return lastIndexOfRange (text, searchFor, text.length - 1, -1);
	}
	
	int searchBackFrom (byte[] searchFor, int startIndex)
	{ 
		return lastIndexOfRange (this.buffer, searchFor, startIndex, -1);
	}
	
	int searchBack (byte[] searchFor)
	{ 
		return lastIndexOfRange (this.buffer, searchFor, length - 1, -1);
	}
	
	byte byteAt (int i)
	{
		return buffer[i];
	}
	
	byte[] toByteArray ()
	{
		// Copies only the valid bytes, whereas getBuffer hands out the internal array itself,
		// spare room included.
		byte[] bytes = new byte[length];
		System.arraycopy (buffer, 0, bytes, 0, length);
		return bytes;
	}
	
	byte[] copyRange (int startIndex, int endIndex)
	{
		byte[] bytes = new byte[endIndex - startIndex];
		System.arraycopy (buffer, startIndex, bytes, 0, endIndex - startIndex);
		return bytes;
	}
	
	byte[] copyFrom (int startIndex)
	{
		return copyRange (startIndex, length);
	}
	
	int getLength ()
	{ 
		return length; 
	}
	
	byte[] getBuffer ()
	{ 
		return buffer; 
	}
	
	static boolean contentEquals (byte[] text, byte[] other)
	{
		// Two nulls compare as not equal.
		if (text == null || other == null || text.length != other.length)
			return false;
		
		for (int i = 0; i < text.length; i++)
			if (text[i] != other[i])
				return false;
		return true;
	}
	
	static boolean regionMatches (byte[] text, int startIndex, byte[] other, int start, int length)
	{
		if (text == null || other == null)
			return false;
		// Negative offsets are clamped to 0, and a region running past the end of either array
		// returns false.
		if (startIndex < 0) startIndex = 0;
		if (start < 0) start = 0;
		if (text.length - startIndex < length || other.length - start < length)
			return false;
		for (int i = 0; i < length; i++)
			if (text[startIndex + i] != other[start + i])
				return false;
		return true;
	}
	
	static int indexOfAny (byte[] input, byte[][] foundValues)
	{
		for (int n = 0; n < foundValues.length; n++)
			if (contentEquals (input, foundValues[n]))
				return n;
		return -1;
	}
	
	public String toString ()
	{
		// Converts without the encoding field, unlike decode and decodeRange.
		return ByteConversions.toString (buffer, 0, length);
	}
	
	public String decodeRange (int startIndex, int endIndex)
	{
		return ByteConversions.toString (buffer, startIndex, endIndex - startIndex, encoding);
	}
	
	public String decode ()
		throws ByteSequenceException
	{
		return ByteConversions.toString (buffer, 0, length, encoding);
	}
}
