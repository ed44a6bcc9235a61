/*
 * Receives the errors that parseKeyRings skips over in sensitive mode: the message and its length.
 */
package AlvoDex;

interface ErrorListener {
    void onError(String message, int length);
}
