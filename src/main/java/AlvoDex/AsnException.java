/*
 * Unchecked ASN.1 error with a code, thrown while parsing or writing encoded structures.
 */
package AlvoDex;

class AsnException extends CodedException {
    
    public AsnException(int code, String message) {
        super(code, message);
    }
}
