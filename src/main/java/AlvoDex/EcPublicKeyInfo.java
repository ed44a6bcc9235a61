/*
 * Writes an EC key structure in DER. It is a sequence of integer 0, an algorithm sequence of two
 * OIDs ending with curveOid, and an octet string wrapping a sequence of integer 1 plus the key
 * as an octet string.
 */
package AlvoDex;

class EcPublicKeyInfo extends DerEncodable {

	// ECParameters
	String curveOid;
	byte[] publicKey;

	public EcPublicKeyInfo() {
		// 48 is the DER tag of a constructed SEQUENCE.
		tag = 48;
	}
	
	@Override
	public void encode(DerWriter dos) throws EncodingException {
		//ALGORITHM
		DerWriter algos = new DerWriter();
		algos.init();
		algos.writeOid("1.2.840.10045.2.1");
		algos.writeOid(curveOid);
		
		DerWriter ecpoint = new DerWriter();
		ecpoint.init();
		ecpoint.writeInteger(1);
		ecpoint.writeTagged(this.publicKey, 4);
		DerWriter body = new DerWriter();
		body.init();
		body.writeInteger(0);
		body.write(algos.toSequence());
		body.writeTagged(ecpoint.toSequence(), 4);
		dos.write(body.toSequence());
	}

}
