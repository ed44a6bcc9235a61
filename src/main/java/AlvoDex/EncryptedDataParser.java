/*
 * Content parser for PKCS#7 encryptedData: takes the content as one element and writes it back.
 */
package AlvoDex;

class EncryptedDataParser extends AsnElement {
}
