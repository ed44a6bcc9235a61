/*
 * ASN.1 error raised by a decoder.
 */
package AlvoDex;

class DecodeException extends AsnException {
    
    public DecodeException(int code, String message) {
        super(code, message);
    }
}
