/*
 * Collects the document bytes a signature is made or checked over.
 */
package AlvoDex;

import java.io.ByteArrayOutputStream;

class SignatureContext {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void update(byte[] buf, int offset, int length) {
        data.write(buf, offset, length);
    }

    byte[] getData() {
        return data.toByteArray();
    }
}
