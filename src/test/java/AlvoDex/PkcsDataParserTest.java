/* PKCS#7 content info read whole or byte by byte and written back; CMS samples by Bouncy Castle. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.*;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

class PkcsDataParserTest {

    // Feeds in whole, or as growing prefixes when pieces, and checks the element completes at its end.
    static <T extends AsnElement> T parse(T p, byte[] in, boolean pieces) {
        // Each pass hands decode a fresh copy of the first n bytes together with the offset the
        // previous pass returned, so the decoder must resume from that offset and return how far
        // it has consumed; a 13-byte input in pieces makes 13 calls, and the whole input makes
        // exactly one.
        int off = 0;
        for (int n = pieces ? 1 : in.length; n <= in.length; n++) {
            off = p.decode(Arrays.copyOf(in, n), off);
        }
        // The final offset must equal the input length, so no trailing bytes may be left unread.
        assertEquals(in.length, off);
        assertTrue(p.complete);
        return p;
    }

    /**
     * Serializes the parsed element through a new AsnWriter so the result can be compared byte for
     * byte with the input.
     */
    static byte[] write(AsnElement p) {
        AsnWriter w = new AsnWriter();
        p.writeTo(w);
        return w.toByteArray();
    }

    @Test
    void parsesAndWritesEachContentType() throws Exception {
        byte[] text = "The quick brown fox".getBytes();
        CMSTypedData msg = new CMSProcessableByteArray(text);
        // One P-256 EC key pair is shared by both signed-data generators, so the BER sample can
        // later be verified with the same public key.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair kp = g.generateKeyPair();
        SignerInfoGenerator signer = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate()), new byte[] { 1 });
        CMSSignedDataGenerator sg = new CMSSignedDataGenerator();
        sg.addSignerInfoGenerator(signer);
        CMSSignedDataStreamGenerator ssg = new CMSSignedDataStreamGenerator();
        ssg.addSignerInfoGenerator(signer);
        CMSEnvelopedDataGenerator eg = new CMSEnvelopedDataGenerator();
        // The enveloped sample uses a key-encryption-key recipient identified by a key identifier,
        // so no certificate is needed.
        eg.addRecipientInfoGenerator(new JceKEKRecipientInfoGenerator(new byte[] { 2 }, new SecretKeySpec(new byte[16], "AES")));
        JceCMSContentEncryptorBuilder enc = new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC);

        ByteArrayOutputStream signedBer = new ByteArrayOutputStream();
        // The stream must be closed before signedBer is read, because closing is what writes the
        // signer infos and the closing end-of-contents bytes.
        try (OutputStream o = ssg.open(signedBer, true)) { o.write(text); }
        // Covers five content types: data, signed, enveloped, encrypted and compressed.
        ContentInfo[] der = {
            new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(text)),
            sg.generate(msg, true).toASN1Structure(),
            eg.generate(msg, enc.build()).toASN1Structure(),
            new CMSEncryptedDataGenerator().generate(msg, enc.build()).toASN1Structure(),
            new CMSCompressedDataGenerator().generate(msg, new ZlibCompressor()).toASN1Structure() };
        for (ContentInfo ci : der) {
            byte[] in = ci.getEncoded(ASN1Encoding.DER);
            for (boolean pieces : new boolean[] { false, true }) {
                PkcsDataParser p = parse(new PkcsDataParser(), in, pieces);
                assertEquals(ci.getContentType().getId(), p.contentType.oid);
                assertTrue(p.content.isPresent());
                assertArrayEquals(in, write(p));
            }
        }
        // BER indefinite lengths: written back with definite outer lengths, same structure, still verifies
        byte[] in = signedBer.toByteArray();
        // The second byte is the outer length octet; 0x80 is the BER indefinite form, which shows
        // this sample really exercises the indefinite-length path.
        assertEquals(0x80, in[1] & 0xFF);
        for (boolean pieces : new boolean[] { false, true }) {
            PkcsDataParser p = parse(new PkcsDataParser(), in, pieces);
            assertTrue(p.content.isPresent());
            byte[] out = write(p);
            // Only the decoded structures are compared, not the bytes, because the output uses
            // definite lengths and so differs from the input.
            assertEquals(ASN1Primitive.fromByteArray(in), ASN1Primitive.fromByteArray(out));
            // Verifying the signature over the rewritten bytes shows that the content and signed
            // attributes survived re-encoding unchanged.
            SignerInformation si = new CMSSignedData(out).getSignerInfos().iterator().next();
            assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(kp.getPublic())));
        }
    }

    @Test
    void absentContentAndUnknownType() {
        HexFormat hex = HexFormat.of();
        for (String s : new String[] { "300b06092a864886f70d010701", "308006092a864886f70d0107010000" }) {
            byte[] in = hex.parseHex(s);
            for (boolean pieces : new boolean[] { false, true }) {
                PkcsDataParser p = parse(new PkcsDataParser(), in, pieces);
                assertEquals("1.2.840.113549.1.7.1", p.contentType.oid);
                assertFalse(p.content.isPresent());
                assertArrayEquals(hex.parseHex("300b06092a864886f70d010701"), write(p));
            }
        }
        // An unrecognized content type is rejected, and its identifier is put at the end of the
        // message.
        AsnException e = assertThrows(AsnException.class, () -> new PkcsDataParser().decode(hex.parseHex("300906032a0304a0020400"), 0));
        assertEquals(224, e.getCode());
        assertTrue(e.getMessage().endsWith("1.2.3.4"));
        assertEquals(223, assertThrows(AsnException.class, () -> new PkcsDataParser().decode(hex.parseHex("30040602ffff"), 0)).getCode());
    }
}
