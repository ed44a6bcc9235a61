/*
 * Parses and writes a sequence made of a content-type identifier followed by optional explicit
 * content. Parsing is incremental: each step returns the position it reached, so it can resume
 * after more bytes arrive. The identifier chooses the parser for the nested content, and the store
 * given to the constructor is passed to every nested parser except the encrypted-data one.
 */
package AlvoDex;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

class PkcsDataParser extends AsnSequence {
    OidElement contentType;
    ExplicitContent content;
    private CertificateStore certStore;
    
    public PkcsDataParser() {
        this.contentType = new OidElement();
        this.content = new ExplicitContent(160);
        this.tag = 48;
    }
    
    public PkcsDataParser(CertificateStore store) {
        this.contentType = new OidElement();
        this.content = new ExplicitContent(160);
        this.certStore = store;
        this.tag = 48;
    }
    
    @Override
    public void writeTo(AsnWriter stream) throws AsnException {
        AsnWriter temp = new AsnWriter();
        this.contentType.writeTo(temp);
        // The content is written only when it is marked present, so a parsed sequence without
        // content is written back without it.
        if (this.content.isPresent()) {
            this.content.writeTo(temp);
        }
        temp.wrap(this.tag);
        stream.write(temp.toByteArray());
    }
    
    @Override
    protected int parseContent(byte[] buffer, int offset) {
        int i = this.contentType.decode(buffer, offset);
        if (!this.contentType.complete) {
            return i;
        }
        int size = this.contentType.headerLength + this.contentType.length;
        // With indefinite length, two zero bytes right after the identifier mean the sequence ends
        // with no content, and fewer than two available bytes make the parse wait. With definite
        // length, content is absent when the identifier alone fills the sequence; for example, a
        // header of 2 plus 9 against a sequence length of 11 leaves nothing. A resumed call past
        // the start of the content does not test again.
        if (this.indefiniteLength) {
            if (i + 1 >= buffer.length) {
                return i;
            }
            if (this.content.parser == null && (0xFF & readByte(buffer, i)) == 0x0 && (0xFF & readByte(buffer, i + 1)) == 0x0) {
                this.content.setPresent(false);
            }
        }
        else if (size >= this.length) {
            this.content.setPresent(false);
        }
        if (this.content.isPresent()) {
            if (this.contentType.oid.equals(PKCSObjectIdentifiers.envelopedData.getId())) {
                i = this.content.parse(buffer, i, new EnvelopedDataParser(this.certStore));
            }
            else if (this.contentType.oid.equals(PKCSObjectIdentifiers.signedData.getId())) {
                i = this.content.parse(buffer, i, new SignedDataParser(this.certStore));
            }
            else if (this.contentType.oid.equals(PKCSObjectIdentifiers.data.getId())) {
                i = this.content.parse(buffer, i, new DataParser(this.certStore));
            }
            else if (this.contentType.oid.equals(PKCSObjectIdentifiers.id_ct_compressedData.getId())) {
                i = this.content.parse(buffer, i, new CompressedDataParser(this.certStore));
            }
            else {
                // Any identifier other than the five recognised ones throws AsnException with code
                // 224.
                if (!this.contentType.oid.equals(PKCSObjectIdentifiers.encryptedData.getId())) {
                    throw new AsnException(224, "Unrecognized Content-Type object identifier " + this.contentType.oid);
                }
                i = this.content.parse(buffer, i, new EncryptedDataParser());
            }
        }
        // Returns the position reached while the nested content is still incomplete; the sequence
        // is finished only after its content has been fully parsed.
        if (this.content.isPresent() && !this.content.complete) {
            return i;
        }
        return this.finishParse(buffer, i);
    }
}
