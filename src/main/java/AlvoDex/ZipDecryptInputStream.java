/*
 * Decrypts a ZIP entry stream with the password-derived keys held in ZipCipher. The constructor
 * reads and checks the 12-byte encryption header, and then both read methods decrypt byte by byte.
 * Each decrypted byte is fed back through updateKeys, so the cipher state depends on every byte
 * read so far. Bytes must therefore be consumed strictly in order through this object.
 */
package AlvoDex;

import java.io.IOException;
import java.io.InputStream;

class ZipDecryptInputStream extends InputStream {
    ZipCipher cipher;
    InputStream in;
    long modTime ;
    long crc;
    public ZipDecryptInputStream(InputStream in, byte[] password, long crc, long modTime) throws IOException {
        this.in = in;
        cipher = new ZipCipher(password);
        this.crc = crc;
        this.modTime = modTime;
        // readHeader must run here, before any read, because it moves the keys past the header. A
        // wrong password throws CodedException 105 from the constructor.
        readHeader();
    }

    // Reads the 12 byte encryption header; its last byte is checked against the crc or the time to verify the password.
    private void readHeader() throws IOException {
        for (int ii=0; ii<12; ii++){
            int byt = in.read();
            if (ii == 11) {
                byte check = (byte)( byt ^ cipher.decryptByte());
                // crcByte is the top byte of crc and timeByte is bits 8 to 15 of modTime. The
                // password is accepted if the decrypted last header byte equals either one; for
                // example, crc 0xA1B2C3D4 gives crcByte 0xA1.
                byte crcByte = (byte) (crc >> 24);
                byte timeByte = (byte) (modTime >> 8);
                if (check != crcByte && check != timeByte){
                    throw new CodedException(105, "The password supplied is incorrect.");
                }
            }
            // Every header byte, the checked one included, updates the keys with its plaintext,
            // which keeps the state aligned for the data that follows.
            cipher.updateKeys( (byte)(byt ^ cipher.decryptByte()));
        }
    }

    @Override
    public int read() throws IOException {
        int temp = in.read();
        if (temp == -1){
            return -1;
        }
        // Masking keeps the input byte in 0..255 before the XOR. The plaintext byte, not the
        // ciphertext, updates the keys.
        temp =  (temp &  0xFF) ^ cipher.decryptByte();
        cipher.updateKeys((byte) temp);
        return  (temp &  0xFF);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Decrypts in place. At end of stream count is -1, so the loop is skipped and -1 is
        // returned. Bytes are processed in order because each one updates the keys for the next.
        int count = in.read(buffer, offset, length);
        for (int ii = 0 ; ii < count; ++ii){
            buffer[offset + ii] = (byte) (  (buffer[offset + ii] &  0xFF)  ^   cipher.decryptByte());
            cipher.updateKeys(buffer[offset + ii]);
        }
        return count;
    }
}
