/* The EC key structure is one the JDK reads back as the same key. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.util.BigIntegers;
import org.junit.jupiter.api.Test;

class EcPublicKeyInfoTest {

    @Test
    void jdkReadsTheKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        ECPrivateKey key = (ECPrivateKey) g.generateKeyPair().getPrivate();
        EcPublicKeyInfo info = new EcPublicKeyInfo();
        // Dotted OID of the curve the 256-bit JDK generator picks, which the byte comparison below
        // confirms.
        info.curveOid = "1.2.840.10045.3.1.7";
        // The private scalar is padded to exactly 32 unsigned bytes, the field size of a 256-bit
        // curve.
        info.privateKey = BigIntegers.asUnsignedByteArray(32, key.getS());
        DerWriter out = new DerWriter();
        info.encode(out);
        ECPrivateKey read = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(out.toByteArray()));
        assertEquals(key.getS(), read.getS());
        // The encoding must equal the JDK's own PKCS#8 bytes, not only decode to the same scalar.
        assertArrayEquals(key.getEncoded(), out.toByteArray());
        info.curveOid = "prime256v1";
        // A curve name in place of a dotted OID makes encode fail with code 222.
        assertEquals(222, assertThrows(EncodingException.class, () -> info.encode(out)).getCode());
    }
}
