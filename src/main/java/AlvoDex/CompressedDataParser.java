/*
 * Content parser for PKCS#7 compressedData: takes the content as one element and writes it back.
 */
package AlvoDex;

class CompressedDataParser extends AsnElement {
    final CertificateStore store;
    
    public CompressedDataParser(CertificateStore store) {
        this.store = store;
    }
}
