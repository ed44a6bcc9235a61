/*
 * An OBJECT IDENTIFIER element, read into and written from its dotted form (oid); Bouncy Castle
 * does the encoding.
 */
package AlvoDex;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

class OidElement extends AsnElement {
    String oid;
    
    @Override
    public int decode(byte[] buffer, int offset) {
        int i = super.decode(buffer, offset);
        if (this.complete && this.oid == null) {
            try {
                this.oid = ASN1ObjectIdentifier.getInstance(this.encoded).getId();
            } catch (IllegalArgumentException e) {
                throw new AsnException(223, "Invalid object identifier at offset " + offset);
            }
        }
        return i;
    }
    
    @Override
    public void writeTo(AsnWriter output) throws AsnException {
        output.writeOid(this.oid);
    }
}
