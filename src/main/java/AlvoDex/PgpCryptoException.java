/*
 * Checked error of a cryptographic step on a key (a wrong password, a key that cannot encrypt, an
 * unsupported key type or size). It wraps the Bouncy Castle exception when there is one.
 */
package AlvoDex;

class PgpCryptoException extends Exception {

    public PgpCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
