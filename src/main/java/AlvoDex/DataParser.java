/*
 * Content parser for PKCS#7 data: takes the octet string (BER chunks included) as one element and
 * writes it back.
 */
package AlvoDex;

class DataParser extends AsnElement {
    final CertificateStore store;
    
    public DataParser(CertificateStore store) {
        this.store = store;
    }
}
