/* A value decoder behind the adapter completes only when its last byte arrives. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DecoderAdapterTest {

    @Test
    void completesAtLastByte() {
        // The header 4, 0x81, 200 gives a 200-byte body in DER's long length form, so the whole
        // value is 3 + 200 = 203 bytes.
        byte[] value = new byte[203];
        value[0] = 4;
        value[1] = (byte) 0x81;
        value[2] = (byte) 200;
        DecoderAdapter d = new DecoderAdapter();
        d.setInput(new InputLine());
        int off = 0;
        for (int n = 1; n <= value.length; n++) {
            // Each prefix is fed from the returned offset, which stays 0 until the value is
            // complete, so every call reads again from the start.
            off = d.decode(Arrays.copyOf(value, n), off);
            assertEquals(n == value.length, d.complete);
            assertEquals(n == value.length ? value.length : 0, off);
        }
        // A completed decoder returns the offset it is given, here 7.
        assertEquals(7, d.decode(value, 7));
    }
}
