/* Blowfish, AES and AES-GCM cipher specs against the JDK's ciphers, and their size rules. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/**
 * Each round-trip test compares a spec's encryptor output byte for byte with a javax.crypto Cipher
 * given the same key and IV, then decrypts it back to TEXT. The size test probes the bounds of
 * setKey and setIv, and checks whether a bad size is refused when it is set or only when
 * createEncryptor builds the transform.
 */
class CipherSpecTest {

    /**
     * 25 bytes, a multiple of neither 8 nor 16, so Blowfish CBC must pad (to 32 bytes) and GCM
     * ends on a partial block.
     */
    static final byte[] TEXT = "The quick brown fox jumps".getBytes(StandardCharsets.UTF_8);

    /**
     * The key algorithm is the text before the first '/', e.g. "AES/GCM/NoPadding" gives "AES";
     * TEXT is encrypted in a single doFinal.
     */
    static byte[] jdk(String transformation, byte[] key, java.security.spec.AlgorithmParameterSpec p) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/'))), p);
        return c.doFinal(TEXT);
    }

    @Test
    void blowfishMatchesJdkCbcPkcs5AndDecryptsBack() throws Exception {
        BlowfishSpec spec = new BlowfishSpec();
        // Key and IV must be generated before getKey and getIv are read.
        spec.generateKey();
        spec.generateIv();
        byte[] key = spec.getKey(), iv = spec.getIv();
        assertEquals(16, key.length);
        assertEquals(8, iv.length);
        byte[] enc = spec.createEncryptor(key, iv).doFinal(TEXT, 0, TEXT.length);
        // The result must equal the JDK's CBC/PKCS5 ciphertext, 32 bytes for the 25-byte text.
        assertArrayEquals(jdk("Blowfish/CBC/PKCS5Padding", key, new IvParameterSpec(iv)), enc);
        assertArrayEquals(TEXT, spec.createDecryptor(key, iv).doFinal(enc, 0, enc.length));
    }

    // Both AES specs run GCM with a 64-bit tag: the JDK's 128-bit-tag output cut to len + 8 is the reference.
    static byte[] gcmRoundTrip(CipherSpecBase spec) throws Exception {
        // Key and IV are read without generating them, so this relies on what each spec holds
        // right after construction.
        byte[] key = spec.getKey(), iv = spec.getIv();
        assertEquals(16, key.length);
        assertEquals(8, iv.length);
        byte[] enc = spec.createEncryptor(key, iv).doFinal(TEXT, 0, TEXT.length);
        // With an 8-byte IV and a 128-bit tag, the JDK gives 25 + 16 = 41 bytes; copyOf keeps 33,
        // the ciphertext plus the first 8 tag bytes.
        byte[] ref = jdk("AES/GCM/NoPadding", key, new GCMParameterSpec(128, iv));
        assertArrayEquals(Arrays.copyOf(ref, TEXT.length + 8), enc);
        assertArrayEquals(TEXT, spec.createDecryptor(key, iv).doFinal(enc, 0, enc.length));
        return enc;
    }

    @Test
    void gcmMatchesJdkWithTagCutAndRefusesChangedCiphertext() throws Exception {
        GcmCipherSpec spec = new GcmCipherSpec();
        byte[] enc = gcmRoundTrip(spec);
        // Byte 3 lies inside the 25 ciphertext bytes, so the tag check fails and decryption must
        // throw rather than return altered text.
        enc[3] ^= 1;
        assertThrows(GcmCryptoException.class,
                () -> spec.createDecryptor(spec.getKey(), spec.getIv()).doFinal(enc, 0, enc.length));
    }

    @Test
    void aesMatchesJdkGcmWithTagCut() throws Exception {
        gcmRoundTrip(new AesCipherSpec());
    }

    @Test
    void sizesOutsideTheRangesAreRefused() throws Exception {
        GcmCipherSpec gcm = new GcmCipherSpec();
        // The GCM spec takes a 16-byte key and an 8-byte IV; a 24-byte key and a 12-byte IV are
        // refused at set time.
        assertThrows(GcmCryptoException.class, () -> gcm.setKey(new byte[24]));
        assertThrows(GcmCryptoException.class, () -> gcm.setIv(new byte[12]));
        gcm.setKey(new byte[16]);
        gcm.setIv(new byte[8]);

        BlowfishSpec blowfish = new BlowfishSpec();
        // 56 bytes (448 bits) is accepted at the top, while 57 bytes, an empty key and a 16-byte
        // IV are refused; the IV must be 8 bytes.
        blowfish.setKey(new byte[56]);
        assertThrows(CryptoException.class, () -> blowfish.setKey(new byte[57]));
        assertThrows(CryptoException.class, () -> blowfish.setKey(new byte[0]));
        assertThrows(CryptoException.class, () -> blowfish.setIv(new byte[16]));
        blowfish.setIv(new byte[8]);
        // A 1-byte key is within Blowfish's range and the JDK cipher takes it.
        blowfish.setKey(new byte[] {7});
        byte[] enc = blowfish.createEncryptor(blowfish.getKey(), blowfish.getIv()).doFinal(TEXT, 0, TEXT.length);
        // The decryptor gets fresh arrays equal to the values that were set, so the round trip
        // shows that setKey and setIv stored exactly the bytes given.
        assertArrayEquals(TEXT, blowfish.createDecryptor(new byte[] {7}, new byte[8]).doFinal(enc, 0, enc.length));

        AesCipherSpec aes = new AesCipherSpec();
        // The AES spec refuses a 257-byte key and an empty IV, but a 32-byte key passes and an
        // encryptor can be built with it.
        assertThrows(CryptoException.class, () -> aes.setKey(new byte[257]));
        assertThrows(CryptoException.class, () -> aes.setIv(new byte[0]));
        aes.setKey(new byte[32]);
        aes.createEncryptor(aes.getKey(), aes.getIv());
        // 40 bits is within the spec's range but no AES key size: the transform refuses it.
        aes.setKey(new byte[5]);
        // The 5-byte key passes setKey and is only refused when the transform is built; the test
        // fixes the error code at 105.
        CryptoException e = assertThrows(CryptoException.class, () -> aes.createEncryptor(aes.getKey(), aes.getIv()));
        assertEquals(105, e.getCode());
    }
}
