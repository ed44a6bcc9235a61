/*
 * Writes an EC key structure in DER. It is a sequence of integer 0, an algorithm sequence of two
 * OIDs ending with curveOid, and an octet string wrapping a sequence of integer 1 plus the private
 * key as an octet string: a PKCS#8 PrivateKeyInfo holding an ECPrivateKey.
 */
package AlvoDex;

import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

class EcPublicKeyInfo extends DerEncodable {

	// ECParameters
	String curveOid;
	byte[] privateKey;

	public EcPublicKeyInfo() {
		// 48 is the DER tag of a constructed SEQUENCE.
		tag = 48;
	}
	
	@Override
	public void encode(DerWriter out) throws EncodingException {
		//ALGORITHM
		DerWriter algorithm = new DerWriter();
		algorithm.init();
		algorithm.writeOid(X9ObjectIdentifiers.id_ecPublicKey.getId());
		algorithm.writeOid(curveOid);
		
		DerWriter ecPrivateKey = new DerWriter();
		ecPrivateKey.init();
		ecPrivateKey.writeInteger(1);
		ecPrivateKey.writeTagged(this.privateKey, BERTags.OCTET_STRING);
		DerWriter body = new DerWriter();
		body.init();
		body.writeInteger(0);
		body.write(algorithm.toSequence());
		body.writeTagged(ecPrivateKey.toSequence(), BERTags.OCTET_STRING);
		out.write(body.toSequence());
	}

}
