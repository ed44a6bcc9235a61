/*
 * ASN.1 error raised while writing DER.
 */
package AlvoDex;

class EncodingException extends AsnException {

	public EncodingException(int code, String message) {
		super(code, message);
	}
}
