/*
 * Traditional PKWARE ZIP encryption keys. The three keys start from fixed values and are stepped
 * through every password byte; decryptByte gives the next key stream byte and updateKeys feeds
 * each plaintext byte back into the keys.
 */
package AlvoDex;

class ZipCipher {
    private static final int[] CRC_TABLE = new int[256];
    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private int key0 = 0x12345678;
    private int key1 = 0x23456789;
    private int key2 = 0x34567890;

    public ZipCipher(byte[] password) {
        for (byte b : password) {
            updateKeys(b);
        }
    }

    public int decryptByte() {
        int temp = (key2 | 2) & 0xFFFF;
        return ((temp * (temp ^ 1)) >>> 8) & 0xFF;
    }

    public void updateKeys(byte b) {
        key0 = crc32(key0, b);
        key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
        key2 = crc32(key2, (byte) (key1 >>> 24));
    }

    private static int crc32(int crc, byte b) {
        return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xFF];
    }
}
