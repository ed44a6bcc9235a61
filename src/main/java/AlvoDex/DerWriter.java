/*
 * DER output buffer: integers, OIDs (encoded by Bouncy Castle), tagged values and raw bytes are
 * appended in order. toByteArray returns what was written, toSequence the same wrapped in a
 * SEQUENCE.
 */
package AlvoDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.BERTags;

class DerWriter {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void init() {
		out.reset();
	}

	public void write(byte[] data) {
		out.writeBytes(data);
	}

	public void writeInteger(int value) {
		writeTagged(BigInteger.valueOf(value).toByteArray(), BERTags.INTEGER);
	}

	public void writeOid(String oid) {
		try {
			write(new ASN1ObjectIdentifier(oid).getEncoded());
		} catch (IOException | IllegalArgumentException e) {
			throw new EncodingException(222, "Cannot encode object identifier " + oid);
		}
	}

	// Tag, DER length, then the content.
	public void writeTagged(byte[] content, int tag) {
		out.write(tag);
		int len = content.length;
		if (len >= 0x80) {
			int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			out.write(0x80 | n);
			for (int k = n - 1; k >= 0; k--) {
				out.write(len >>> (8 * k));
			}
		} else {
			out.write(len);
		}
		write(content);
	}

	public byte[] toSequence() {
		DerWriter seq = new DerWriter();
		seq.writeTagged(toByteArray(), 48);
		return seq.toByteArray();
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
