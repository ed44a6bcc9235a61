/*
 * Byte buffer for the header fields of a signature: format, key algorithm and flags as one byte
 * each, then the signing key id, appended in call order.
 */
package AlvoDex;

import java.io.ByteArrayOutputStream;

class PacketOutputStream extends ByteArrayOutputStream {

    public void writeFormat(byte format) {
        write(format);
    }

    public void writeAlgorithm(int algorithm) {
        write(algorithm);
    }

    public void writeFlags(int flags) {
        write(flags);
    }

    public void writeKeyId(byte[] keyId, int length) {
        write(keyId, 0, length);
    }
}
