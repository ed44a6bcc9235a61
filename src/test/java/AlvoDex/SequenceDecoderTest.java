/* Two-element sequences read whole or byte by byte and written back, and where one must end. */
package AlvoDex;

import static AlvoDex.PkcsDataParserTest.parse;
import static AlvoDex.PkcsDataParserTest.write;
import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SequenceDecoderTest {

    @Test
    void parsesAndWritesTwoElements() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(g.generateKeyPair().getPrivate());
        s.update("abc".getBytes());
        byte[] in = s.sign();
        for (boolean pieces : new boolean[] { false, true }) {
            SequenceDecoder d = parse(new SequenceDecoder(), in, pieces);
            assertEquals(2, d.header.tag);
            assertEquals(2, d.body.tag);
            assertArrayEquals(in, write(d));
        }
    }

    @Test
    void endOfContentRules() {
        HexFormat hex = HexFormat.of();
        // indefinite length ends at its end-of-contents bytes and is written back in DER
        assertArrayEquals(hex.parseHex("30050201010500"), write(parse(new SequenceDecoder(), hex.parseHex("308002010105000000"), true)));
        // a third element where the length or the end-of-contents bytes say the sequence ends
        for (String s : new String[] { "3009020101020102020103", "30800201010201020201030000" }) {
            AsnException e = assertThrows(AsnException.class, () -> new SequenceDecoder().decode(hex.parseHex(s), 0));
            assertEquals(223, e.getCode());
        }
    }
}
