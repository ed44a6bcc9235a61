/*
 * Certificates and keys handed to the nested PKCS#7 content parsers. Nothing reads it yet: the
 * parsers only pass their content through.
 */
package AlvoDex;

class CertificateStore {
}
