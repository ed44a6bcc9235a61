/*
 * Unchecked error of the PGP key ring code: a numeric code (117 bad key data, 118 bad key structure,
 * 119 missing packet, 123/130 key encryption or decryption failed, 128 no suitable key, 139 revoked,
 * 140 not a revoker, 508 should not happen) beside the message, optionally with its cause.
 */
package AlvoDex;

class PgpException extends CodedException {

    public PgpException(int code, String message) {
        super(code, message);
    }

    /** Wraps an unexpected failure under code 508. */
    public PgpException(Throwable cause) {
        this(cause, 508, String.valueOf(cause.getMessage()));
    }

    public PgpException(Throwable cause, int code, String message) {
        super(code, message);
        initCause(cause);
    }
}
