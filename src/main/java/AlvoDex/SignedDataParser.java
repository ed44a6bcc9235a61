/*
 * Content parser for PKCS#7 signedData: takes the content as one element and writes it back.
 */
package AlvoDex;

class SignedDataParser extends AsnElement {
    final CertificateStore store;
    
    public SignedDataParser(CertificateStore store) {
        this.store = store;
    }
}
