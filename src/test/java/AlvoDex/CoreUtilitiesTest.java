/* Byte buffer, ZIP decryption, SHA-512/256 digest, DSA key parameters and the small utilities. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CoreUtilitiesTest {

    @Test
    void byteSequenceBuildsSearchesReplacesAndDecodes() {
        ByteSequence s = new ByteSequence().setEncoding("UTF-8");
        // The content becomes "aXbXc", the two UTF-8 bytes of é, 42 as the text "42", 255 as the
        // hex text "ff", then 1 as eight big-endian bytes, as the copyFrom check shows.
        s.setString("aXbXc").appendString("é").appendInt(42).appendIntRadix(255, 16).appendLong(1);
        // search gives the offset of the first match and searchBack that of the last: 'b' at 2,
        // the second 'X' at 3.
        assertEquals(2, s.search("b".getBytes()));
        assertEquals(3, s.searchBack("X".getBytes()));
        s.replaceAll("X".getBytes(), "YY".getBytes());
        assertArrayEquals("aYYbYYcé42ff".getBytes(StandardCharsets.UTF_8), s.copyRange(0, s.getLength() - 8));
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 1}, s.copyFrom(s.getLength() - 8));
        // truncate drops the long, and removeRange(1, 3) cuts bytes 1 and 2, the first "YY",
        // leaving "abYYcé42ff".
        s.truncate(s.getLength() - 8).removeRange(1, 3);
        assertEquals("abYYcé42ff", s.decode());
        // Offsets 5 and 6 hold the two bytes of é, so the range 5 to 7 decodes to it alone.
        assertEquals("é", s.decodeRange(5, 7));
        assertThrows(ByteSequenceException.class, () -> new ByteSequence().setEncoding("no-such-charset").appendString("x"));
    }

    @Test
    void byteSequenceRangesTakeAnExclusiveEnd() {
        byte[] digits = "0123456789".getBytes();
        // putRange(digits, 2, 5) copies indices 2 to 4; on a non-empty sequence it appends after
        // the existing "x", and the range constructor takes the same exclusive end.
        assertEquals("234", new ByteSequence().putRange(digits, 2, 5).toString());
        assertEquals("x234", new ByteSequence("x").putRange(digits, 2, 5).toString());
        assertEquals("345", new ByteSequence(digits, 3, 6).toString());
        assertEquals(3, new ByteSequence("abcabc").searchBack("abc".getBytes()));
        ByteSequence grown = new ByteSequence(4).append(new byte[10]);
        // After growing past ten bytes, reset brings the buffer back to its initial capacity of 4.
        grown.reset();
        assertEquals(4, grown.getBuffer().length);
    }

    @Test
    void zipEntryDecryptsWithItsPassword() throws Exception {
        byte[] zip;
        try (InputStream in = getClass().getResourceAsStream("/secret.zip")) {
            zip = in.readAllBytes();
        }
        // Reads the first ZIP local file header: time at offset 10, CRC-32 at 14, compressed size
        // at 18, and name and extra lengths at 26 and 28; the entry data starts at 30 plus both
        // lengths.
        ByteBuffer h = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        long time = h.getShort(10) & 0xFFFF, crc = h.getInt(14) & 0xFFFFFFFFL;
        int size = h.getInt(18), start = 30 + h.getShort(26) + h.getShort(28);
        byte[] entry = Arrays.copyOfRange(zip, start, start + size);

        ZipDecryptInputStream in = new ZipDecryptInputStream(new ByteArrayInputStream(entry), "secret".getBytes(), crc, time);
        assertEquals("Hello, encrypted world!\n", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        // A wrong password already fails in the constructor, with code 105, before any byte is
        // read.
        CodedException e = assertThrows(CodedException.class,
            () -> new ZipDecryptInputStream(new ByteArrayInputStream(entry), "wrong".getBytes(), crc, time));
        assertEquals(105, e.getCode());
    }

    @Test
    void sha512t256EqualsTheJdkAlsoAfterClone() throws Exception {
        // SHA-512 blocks are 128 bytes and padding needs at least 17, so 111 is the longest input
        // padded within one block, 112 spills into a second, and 128 fills one exactly.
        for (int n : new int[] {0, 111, 112, 127, 128, 129}) {
            byte[] data = new byte[n];
            Arrays.fill(data, (byte) 'a');
            LongStateDigest d = new LongStateDigest();
            d.update(data, 0, n);
            assertArrayEquals(MessageDigest.getInstance("SHA-512/256").digest(data), d.digest(), "length " + n);
        }
        LongStateDigest d = new LongStateDigest();
        d.update("ab".getBytes(), 0, 2);
        // The clone carries the state after "ab", so adding "c" to it must give the digest of
        // "abc".
        LongStateDigest c = (LongStateDigest) d.clone();
        c.update("c".getBytes(), 0, 1);
        assertEquals("53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23",
            new BigInteger(1, c.digest()).toString(16));
    }

    @Test
    void dsaKeyParamsHoldARealKey() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
        kpg.initialize(2048);
        var pair = kpg.generateKeyPair();
        DSAPrivateKey priv = (DSAPrivateKey) pair.getPrivate();
        var p = priv.getParams();
        DsaKeyValues in = new DsaKeyValues();
        // toByteArray may add a leading sign byte; reading back with new BigInteger(1, ...) treats
        // the bytes as unsigned, so either form compares equal.
        in.primeP = p.getP().toByteArray();
        in.primeQ = p.getQ().toByteArray();
        in.generatorG = p.getG().toByteArray();
        in.privateX = priv.getX().toByteArray();
        in.publicY = ((DSAPublicKey) pair.getPublic()).getY().toByteArray();
        DsaKeyParams k = new DsaKeyParams();
        k.copyFrom(in);
        assertEquals(p.getP(), new BigInteger(1, k.getPrimeP()));
        assertEquals(priv.getX(), new BigInteger(1, k.getPrivateX()));
        DsaKeyValues out = new DsaKeyValues();
        k.copyTo(out);
        assertEquals(((DSAPublicKey) pair.getPublic()).getY(), new BigInteger(1, out.publicY));
        assertEquals(p.getG(), new BigInteger(1, out.generatorG));

        // The clone is independent both ways: clearing its P leaves k's, and resetting k leaves
        // the clone's Q.
        DsaKeyParams copy = (DsaKeyParams) k.clone();
        copy.setPrimeP(null);
        assertEquals(p.getP(), new BigInteger(1, k.getPrimeP()));
        k.reset();
        assertTrue(k.isEmpty());
        assertEquals(p.getQ(), new BigInteger(1, copy.getPrimeQ()));
    }

    @Test
    void smallUtilities() {
        ObjectRegistry r = new ObjectRegistry();
        r.put(1, new Object[] {"a", 2});
        // A null value does not replace the stored entry: get(1) still returns {"a", 2}.
        r.put(1, null);
        assertArrayEquals(new Object[] {"a", 2}, r.get(1).getValues());
        r.remove(1);
        assertNull(r.get(1));
        assertSame(r.getExtra(), r.getExtra());

        RequestCounters counters = new RequestCounters();
        counters.reads.mark();
        counters.pending.inc();
        counters.reset();
        assertEquals(0, counters.reads.getCount() + counters.pending.get());

        UnsupportedTypeError err = new UnsupportedTypeError("col", "BLOB");
        assertEquals(9, err.getCode());
        assertEquals("col: BLOB", err.getMessage());

        assertEquals(42, new IntValue("42").getValue());
        assertThrows(NumberFormatException.class, () -> IntValue.parse("4x"));

        String sep = File.separator;
        // Both parts are split on either slash and rejoined with the platform separator without
        // doubling it; a null first part yields the second alone, and a second part starting with
        // "/" replaces the first.
        assertEquals("a" + sep + "b" + sep + "c" + sep + "d", PathJoiner.joinPath("a/b/", "c\\d"));
        assertEquals("c", PathJoiner.joinPath(null, "c"));
        assertEquals("/c", PathJoiner.joinPath("a", "/c"));
    }
}
