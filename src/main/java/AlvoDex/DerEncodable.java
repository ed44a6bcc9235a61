/*
 * Base of structures that write themselves in DER; tag is the tag of the outer element.
 */
package AlvoDex;

abstract class DerEncodable {

	int tag;

	public abstract void encode(DerWriter out) throws EncodingException;
}
