/*
 * Content parser for PKCS#7 envelopedData: takes the content as one element and writes it back.
 */
package AlvoDex;

class EnvelopedDataParser extends AsnElement {
    final CertificateStore store;
    
    public EnvelopedDataParser(CertificateStore store) {
        this.store = store;
    }
}
