/*
 * One ASN.1 element of any tag, parsed incrementally: decode returns the offset it was given until
 * every byte of the element is in the buffer (an indefinite length runs to its end-of-contents
 * bytes), then keeps the encoded bytes, sets complete and returns the offset after the element.
 * Once complete, decode returns the offset unchanged. writeTo writes the kept bytes back.
 */
package AlvoDex;

import java.util.Arrays;

class AsnElement {
    int tag;
    int headerLength;
    int length;
    boolean indefiniteLength;
    boolean complete;
    byte[] encoded;
    
    public int decode(byte[] buffer, int offset) {
        if (this.complete || !readHeader(buffer, offset)) {
            return offset;
        }
        int end = end(buffer, offset);
        if (end < 0) {
            return offset;
        }
        this.encoded = Arrays.copyOfRange(buffer, offset, end);
        this.complete = true;
        return end;
    }
    
    public void writeTo(AsnWriter output) throws AsnException {
        output.write(this.encoded);
    }
    
    // Reads the tag and length at offset into this element; false while they are not all there.
    boolean readHeader(byte[] buffer, int offset) {
        int[] h = header(buffer, offset);
        if (h == null) {
            return false;
        }
        this.tag = h[0];
        this.headerLength = h[1];
        this.indefiniteLength = h[2] < 0;
        this.length = Math.max(h[2], 0);
        return true;
    }
    
    // Tag, header length and content length (-1 for indefinite) at offset, or null while incomplete.
    static int[] header(byte[] buffer, int offset) {
        if (offset + 1 >= buffer.length) {
            return null;
        }
        int n = 0xFF & buffer[offset + 1];
        if (n <= 0x80) {
            return new int[] { 0xFF & buffer[offset], 2, n == 0x80 ? -1 : n };
        }
        n &= 0x7F;
        if (offset + 2 + n > buffer.length) {
            return null;
        }
        int len = 0;
        for (int k = 0; k < n; k++) {
            len = len << 8 | (0xFF & buffer[offset + 2 + k]);
        }
        return new int[] { 0xFF & buffer[offset], 2 + n, len };
    }
    
    // Offset after the element at offset, or -1 while some of its bytes are missing.
    static int end(byte[] buffer, int offset) {
        int[] h = header(buffer, offset);
        if (h == null) {
            return -1;
        }
        int i = offset + h[1];
        if (h[2] >= 0) {
            return i + h[2] <= buffer.length ? i + h[2] : -1;
        }
        while (i + 1 < buffer.length) {
            if (buffer[i] == 0 && buffer[i + 1] == 0) {
                return i + 2;
            }
            i = end(buffer, i);
            if (i < 0) {
                return -1;
            }
        }
        return -1;
    }
}
