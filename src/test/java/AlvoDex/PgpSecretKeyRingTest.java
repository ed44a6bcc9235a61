/*
 * PgpSecretKeyRing against GnuPG: rings come from gpg at test time (Alice DSA-2048 + ElGamal-2048,
 * Bob Ed25519 + Cv25519), and gpg checks what the ring writes. Each gpg home has the agent's
 * password cache off.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PgpSecretKeyRingTest {
    static Gpg gen;
    static byte[] aliceSec, alicePub, bobSec, bobPub, bobRev, aliceDetached;
    static String aliceList, aliceFpr, aliceId, aliceSubId, bobFpr, bobId;
    static final byte[] HELLO = "hello".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path tmp;
    final List<Gpg> homes = new ArrayList<>();

    /** A gpg home of its own, with the agent's password cache off. */
    static final class Gpg {
        final Path home;
        int rc;
        int files;

        Gpg(Path home) throws IOException {
            this.home = Files.createDirectories(home,
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
            Files.writeString(home.resolve("gpg-agent.conf"), "default-cache-ttl 0\nmax-cache-ttl 0\n");
        }

        String run(String... args) throws Exception {
            List<String> cmd = new ArrayList<>(List.of("gpg", "--batch", "--pinentry-mode", "loopback"));
            cmd.addAll(Arrays.asList(args));
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(home.resolve("err.log").toFile());
            pb.environment().put("GNUPGHOME", home.toString());
            Process p = pb.start();
            p.getOutputStream().close();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            rc = p.waitFor();
            return out;
        }

        /** Runs gpg with a file as output and returns the file's bytes. */
        byte[] out(String... args) throws Exception {
            Path file = home.resolve("out" + files++);
            List<String> cmd = new ArrayList<>(List.of("-o", file.toString()));
            cmd.addAll(Arrays.asList(args));
            run(cmd.toArray(new String[0]));
            return Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
        }

        Path file(byte[] data) throws IOException {
            return Files.write(home.resolve("in" + files++), data);
        }

        String importKey(byte[] data) throws Exception {
            run("--import", file(data).toString());
            return list();
        }

        String list() throws Exception {
            return run("--with-colons", "--check-sigs");
        }

        void kill() throws Exception {
            ProcessBuilder pb = new ProcessBuilder("gpgconf", "--kill", "gpg-agent");
            pb.environment().put("GNUPGHOME", home.toString());
            pb.start().waitFor();
        }
    }

    @BeforeAll
    static void keys(@TempDir Path dir) throws Exception {
        gen = new Gpg(dir.resolve("gen"));
        Files.writeString(dir.resolve("alice"), "Key-Type: DSA\nKey-Length: 2048\nKey-Usage: sign\n"
            + "Subkey-Type: ELG-E\nSubkey-Length: 2048\nSubkey-Usage: encrypt\nName-Real: Alice\n"
            + "Name-Email: alice@example.com\nExpire-Date: 2y\nPassphrase: secret1\n%commit\n");
        gen.run("--gen-key", dir.resolve("alice").toString());
        gen.run("--passphrase", "bobpw", "--quick-gen-key", "Bob <bob@x>", "ed25519", "sign", "1y");
        aliceList = gen.run("--with-colons", "--list-keys", "alice@example.com");
        String bobList = gen.run("--with-colons", "--list-keys", "bob@x");
        aliceFpr = field(aliceList, "fpr", 10);
        aliceId = field(aliceList, "pub", 5);
        aliceSubId = field(aliceList, "sub", 5);
        bobFpr = field(bobList, "fpr", 10);
        bobId = field(bobList, "pub", 5);
        gen.run("--passphrase", "bobpw", "--quick-add-key", bobFpr, "cv25519", "encr");
        aliceSec = gen.out("--passphrase", "secret1", "--export-secret-keys", aliceFpr);
        alicePub = gen.out("--export", aliceFpr);
        bobSec = gen.out("--passphrase", "bobpw", "--export-secret-keys", bobFpr);
        bobPub = gen.out("--export", bobFpr);
        aliceDetached = gen.out("--passphrase", "secret1", "-u", aliceFpr, "--detach-sign", gen.file(HELLO).toString());
        // gpg's revocation certificate: armored, each line guarded by ':'
        String rev = Files.readString(gen.home.resolve("openpgp-revocs.d/" + bobFpr + ".rev"));
        rev = rev.substring(rev.indexOf(":-----BEGIN")).replaceAll("(?m)^:", "");
        bobRev = gen.out("--dearmor", gen.file(rev.getBytes(StandardCharsets.US_ASCII)).toString());
    }

    @AfterAll
    static void stopGen() throws Exception {
        gen.kill();
    }

    @AfterEach
    void stopAgents() throws Exception {
        for (Gpg g : homes) {
            g.kill();
        }
    }

    Gpg fresh() throws IOException {
        Gpg g = new Gpg(tmp.resolve("h" + homes.size()));
        homes.add(g);
        return g;
    }

    /** Field n (1-based, as gpg documents them) of the first colon record of the type. */
    static String field(String listing, String type, int n) {
        for (String line : listing.split("\n")) {
            if (line.startsWith(type + ":")) {
                return line.split(":", -1)[n - 1];
            }
        }
        return null;
    }

    static List<String> records(String listing, String prefix) {
        List<String> res = new ArrayList<>();
        for (String line : listing.split("\n")) {
            if (line.startsWith(prefix)) {
                res.add(line);
            }
        }
        return res;
    }

    static PgpSecretKeyRing parse(byte[] data) {
        Vector rings = new Vector();
        PgpSecretKeyRing.parseKeyRings(data, data.length, rings, false, null);
        assertEquals(1, rings.size());
        return (PgpSecretKeyRing) rings.get(0);
    }

    static byte[] write(PgpSecretKeyRing ring) {
        TextBuffer out = new TextBuffer();
        PgpSecretKeyRing.writeKey(ring, out);
        return out.getBytes();
    }

    static String text(Consumer<TextBuffer> writer) {
        TextBuffer out = new TextBuffer();
        writer.accept(out);
        return out.getText();
    }

    static String date(String seconds) {
        return text(t -> PgpUtil.formatDate(Long.parseLong(seconds), "dd-MMM-yyyy HH:mm:ss", t));
    }

    static SignatureContext ctx(byte[] data) {
        SignatureContext ctx = new SignatureContext();
        ctx.update(data, 0, data.length);
        return ctx;
    }

    static int code(Runnable call) {
        return assertThrows(PgpException.class, call::run).getCode();
    }

    static Vector packets(byte[] data) {
        Vector res = new Vector();
        PacketWriter.readPackets(res, data, data.length);
        return res;
    }

    @Test
    void parsesAndInspectsLikeGpg() {
        PgpSecretKeyRing ring = parse(aliceSec);
        assertEquals(aliceFpr, text(ring::writeKeyId));
        assertEquals(aliceId, text(ring::writeRevokerKeyId));
        assertEquals(date(field(aliceList, "pub", 6)), text(ring::writeCreationDate));
        assertEquals(date(field(aliceList, "pub", 7)), text(ring::writeFingerprint));
        assertEquals(Long.parseLong(field(aliceList, "pub", 7)) - Long.parseLong(field(aliceList, "pub", 6)),
            ring.getExpirationTime());
        assertEquals("DSA", ring.getAlgorithmName());
        assertEquals(2048, ring.getKeyStrength());
        assertEquals(2048, ring.getKeySize());
        assertEquals(3 | 12, ring.getKeyFlags());
        assertEquals("Alice <alice@example.com>", text(ring::writePrimaryUserId));
        assertEquals("", text(ring::writeOtherUserIds));
        assertTrue(ring.hasKey(aliceSubId) && ring.hasKey("0x" + aliceId.toLowerCase()));
        assertTrue(ring.hasUserId("alice@example.com") && !ring.hasUserId("bob@x"));
        assertTrue(ring.hasSecretKey() && !ring.isEmpty() && !ring.isRevoked());
        assertEquals(List.of(1, 1, 0), List.of(ring.getSubkeys().size(), ring.getUserIds().size(),
            ring.getDirectSignatures().size()));
        assertTrue(text(ring::writeUserIdSignature).startsWith(aliceId + " "));
        assertFalse(parse(alicePub).hasSecretKey());
        PgpSecretKeyRing bob = parse(bobSec);
        assertEquals("EdDSA", bob.getAlgorithmName());
        assertEquals(bobFpr, text(bob::writeKeyId));
    }

    @Test
    void parsesSeveralRingsTrustPacketsAndStrayPackets() throws Exception {
        byte[] both = concat(alicePub, bobPub);
        Vector rings = new Vector();
        PgpSecretKeyRing.parseKeyRings(both, both.length, rings, false, null);
        assertEquals(2, rings.size());
        // a legacy keyring file carries trust packets (tag 12), which are skipped
        Gpg g = fresh();
        Path ring = Files.createFile(g.home.resolve("ring.gpg"));
        g.run("--no-default-keyring", "--keyring", ring.toString(), "--import", g.file(alicePub).toString());
        byte[] legacy = Files.readAllBytes(ring);
        assertTrue(packets(legacy).stream().anyMatch(p -> ((PgpPacket) p).getPacketTag() == 12));
        assertEquals(aliceFpr, text(parse(legacy)::writeKeyId));
        // a stray user id between two rings
        byte[] stray = concat(alicePub, new byte[] {(byte) 0xB4, 1, 'x'}, bobPub);
        assertEquals(117, code(() -> PgpSecretKeyRing.parseKeyRings(stray, stray.length, new Vector(), false, null)));
        List<String> errors = new ArrayList<>();
        rings.clear();
        PgpSecretKeyRing.parseKeyRings(stray, stray.length, rings, true, (msg, len) -> errors.add(msg));
        assertEquals(2, rings.size());
        assertEquals(List.of("Failed to load key. Invalid key data. Unexpected packet type."), errors);
        // a key without user ids is no ring
        TextBuffer key = new TextBuffer();
        PacketWriter.writePackets(new Vector(packets(alicePub).subList(0, 1)), key);
        byte[] bare = key.getBytes();
        assertEquals(117, code(() -> PgpSecretKeyRing.parseKeyRings(bare, bare.length, new Vector(), false, null)));
    }

    @Test
    void writesRingsBackAsGpgExportedThem() throws Exception {
        assertArrayEquals(aliceSec, write(parse(aliceSec)));
        Vector rings = new Vector();
        byte[] both = concat(alicePub, bobPub);
        PgpSecretKeyRing.parseKeyRings(both, both.length, rings, false, null);
        TextBuffer out = new TextBuffer();
        PgpSecretKeyRing.writeKeys(rings, out);
        assertArrayEquals(both, out.getBytes());
        Gpg g = fresh();
        g.importKey(write(parse(aliceSec)));
        assertEquals(records(aliceList, "fpr"), records(g.run("--with-colons", "--list-keys"), "fpr"));
        assertEquals(field(aliceList, "uid", 10), field(g.list(), "uid", 10));
        assertEquals(aliceId, field(g.run("--with-colons", "--list-secret-keys"), "sec", 5));
        // no primary key, or no user id
        assertEquals(118, code(() -> write(new PgpSecretKeyRing())));
        PgpSecretKeyRing noUid = parse(alicePub);
        noUid.getUserIds().clear();
        assertEquals(118, code(() -> write(noUid)));
    }

    @Test
    void createsKeysGpgAccepts() throws Exception {
        PgpSecretKeyRing carol = PgpSecretKeyRing.createKey("Carol <carol@x>", "pw", 15, (byte) 8, (byte) 7,
            (byte) 17, 2048, 2048, 31536000, false);
        assertEquals(List.of(1, 3), List.of(carol.getSubkeys().size(), carol.getKeyFlags() & ~12 ));
        Gpg g = fresh();
        String list = g.importKey(write(carol));
        assertEquals(List.of("17", "16"), List.of(field(list, "pub", 4), field(list, "sub", 4)));
        assertEquals(List.of("sc", "e"), List.of(field(list, "pub", 12).replaceAll("[A-Z]", ""), field(list, "sub", 12)));
        assertEquals(Long.parseLong(field(list, "pub", 6)) + 31536000, Long.parseLong(field(list, "pub", 7)));
        assertEquals(List.of("13x", "18x"), goodSigClasses(list));
        Path data = g.file(HELLO);
        g.out("--passphrase", "other", "--sign", data.toString());
        assertNotEquals(0, g.rc);
        g.out("--passphrase", "pw", "--sign", data.toString());
        assertEquals(0, g.rc);
        // one RSA key with all flags; version 3 keys cannot carry the self-signature
        PgpSecretKeyRing rsa = PgpSecretKeyRing.createKey("Dan <dan@x>", "", 15, (byte) 8, (byte) 7,
            (byte) 1, 2048, 0, 0, false);
        assertEquals(List.of(0, 15, "RSA"), List.of(rsa.getSubkeys().size(), rsa.getKeyFlags(), rsa.getAlgorithmName()));
        list = fresh().importKey(write(rsa));
        assertEquals(List.of("esc", ""), List.of(field(list, "pub", 12).replaceAll("[A-Z]", ""), field(list, "pub", 7)));
        assertEquals(List.of("13x"), goodSigClasses(list));
        assertEquals(508, code(() -> {
            try {
                PgpSecretKeyRing.createKey("Eve <eve@x>", "pw", 3, (byte) 8, (byte) 7, (byte) 1, 1024, 0, 0, true);
            } catch (PgpCryptoException ex) {
                throw new RuntimeException(ex);
            }
        }));
        assertThrows(PgpCryptoException.class, () -> PgpSecretKeyRing.createKey("Eve <eve@x>", "pw", 3,
            (byte) 8, (byte) 7, (byte) 17, 1000, 0, 0, false));
    }

    /** Classes of the good signatures gpg lists, in order; a bad one fails. */
    static List<String> goodSigClasses(String list) {
        List<String> res = new ArrayList<>();
        for (String sig : records(list, "sig:")) {
            assertTrue(sig.startsWith("sig:!:"), sig);
            res.add(sig.split(":", -1)[10]);
        }
        return res;
    }

    @Test
    void changesThePassword() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        alice.setPasswords("secret1", "new1");
        Gpg g = fresh();
        g.importKey(write(alice));
        Path data = g.file(HELLO);
        g.out("--passphrase", "secret1", "--sign", data.toString());
        assertNotEquals(0, g.rc);
        g.out("--passphrase", "new1", "--sign", data.toString());
        assertEquals(0, g.rc);
        // only the primary key is re-encrypted: the ElGamal subkey that unlockSecretKey opens keeps "secret1"
        KeyOutputStream out = new KeyOutputStream();
        alice.exportSecretKey(out);
        alice.unlockSecretKey(out, "secret1");
        assertEquals(130, code(() -> alice.unlockSecretKey(out, "new1")));
        assertEquals(130, code(() -> parse(aliceSec).setPasswords("wrong", "new1")));
        assertEquals(508, code(() -> parse(alicePub).setPasswords("secret1", "new1")));
    }

    /** The signature packets that follow the user id in the ring's packets. */
    static List<SignaturePacket> uidSigs(PgpSecretKeyRing ring, String userId) {
        Vector all = new Vector();
        PgpSecretKeyRing.collectPackets(ring, true, all);
        List<SignaturePacket> res = new ArrayList<>();
        boolean in = false;
        for (Object p : all) {
            if (p instanceof UserIdPacket) {
                in = ((UserIdPacket) p).getUserId().equals(userId);
            } else if (in && p instanceof SignaturePacket) {
                res.add((SignaturePacket) p);
            }
        }
        return res;
    }

    static UserIdPacket uid(PgpSecretKeyRing ring, int i) {
        return ((UserIdBinding) ring.getUserIds().get(i)).getUserIdPacket();
    }

    @Test
    void certifiesUserIds() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        PgpSecretKeyRing bob = parse(bobSec);
        alice.certifyUserId(alice, "secret1", (byte) 8, "Alice Two <a2@x>");
        alice.certifyUserIds(bob, "bobpw", (byte) 8, "*");
        Gpg g = fresh();
        g.importKey(bobPub);
        String list = g.importKey(write(alice));
        assertTrue(list.contains(":Alice Two <a2@x>:"), list);
        // every signature good: 13x on both uids and 18x from Alice, 10x on both uids from Bob
        assertEquals(List.of("13x", "18x", "13x", "10x", "13x", "10x", "18x"), goodSigClasses(list));
        assertEquals(2, records(list, "sig:!::22:" + bobId + ":").stream().filter(r -> r.contains(":10x:")).count());
        SignaturePacket bobSig = uidSigs(alice, "Alice <alice@example.com>").get(1);
        assertTrue(alice.certifyVerification(bob, bobSig, uid(alice, 0)));
        assertFalse(alice.certifyVerification(bob, bobSig, uid(alice, 1)));
        assertFalse(alice.certifyVerification(alice, bobSig, uid(alice, 0)));
        assertEquals(bobId, text(alice::writeCertifierInfo));
        // a user id added under another ring's key is signed over this ring's key
        alice.certifyUserId(bob, "bobpw", (byte) 8, "Alice Three <a3@x>");
        assertTrue(alice.certifyVerification(bob, uidSigs(alice, "Alice Three <a3@x>").get(0), uid(alice, 2)));
        assertEquals(508, code(() -> alice.certifyUserIds(bob, "bobpw", (byte) 8, "nobody@x")));
        assertEquals(508, code(() -> alice.certifyUserId(parse(bobPub), "bobpw", (byte) 8, "X")));
    }

    @Test
    void setsKeyExpiration() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        alice.bindPrimaryKey();
        alice.setKeyExpiration(alice, "secret1", 2592000);
        assertEquals(2592000, alice.getExpirationTime());
        String list = fresh().importKey(write(alice));
        for (String rec : List.of("pub", "sub")) {
            assertEquals(Long.parseLong(field(list, rec, 6)) + 2592000, Long.parseLong(field(list, rec, 7)));
        }
        assertEquals(List.of("13x", "18x"), goodSigClasses(list));
        assertEquals(130, code(() -> parse(aliceSec).setKeyExpiration(alice, "wrong", 0)));
    }

    @Test
    void revokesKeysAndImportsRevocations() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        alice.revokeKey(alice, "secret1", aliceId, (byte) 8, 1, "superseded");
        assertEquals(List.of(1, "superseded", true, false), List.of(alice.getRevocationCode(),
            text(alice::writeRevocationReason), alice.hasRevocation(), alice.isRevoked()));
        TextBuffer cert = new TextBuffer();
        alice.writeRevocationCert(aliceId, cert);
        Vector certPackets = packets(cert.getBytes());
        assertEquals(List.of(32), List.of(((SignaturePacket) certPackets.get(0)).getType()));
        Gpg g = fresh();
        g.importKey(alicePub);
        assertEquals("r", field(g.importKey(cert.getBytes()), "pub", 2));
        assertEquals(139, code(() -> alice.revokeKey(alice, "secret1", aliceId, (byte) 8, 1, "again")));
        // a subkey
        PgpSecretKeyRing sub = parse(aliceSec);
        sub.revokeKey(sub, "secret1", aliceSubId, (byte) 8, 3, "retired");
        assertEquals(List.of("-", "r"), List.of(field(fresh().importKey(write(sub)), "pub", 2),
            field(fresh().importKey(write(sub)), "sub", 2)));
        // Bob as designated revoker revokes Alice; the certificate is the whole key
        PgpSecretKeyRing alice2 = parse(aliceSec);
        PgpSecretKeyRing bob = parse(bobSec);
        alice2.addRevoker(alice2, "secret1", (byte) 8, bobFpr, false);
        assertEquals(508, code(() -> alice2.addRevoker(alice2, "secret1", (byte) 8, bobFpr.toLowerCase(), false)));
        assertTrue(alice2.isRevoker(bobFpr) && !alice2.isRevoker(aliceFpr));
        assertEquals(bobFpr, text(alice2::writeDirectSignerIds));
        Gpg h = fresh();
        h.importKey(bobPub);
        String list = h.importKey(write(alice2));
        assertTrue(list.contains("\nrvk:::17::::::" + bobFpr + ":80:"), list);
        assertEquals(140, code(() -> parse(aliceSec).revokeKey(bob, "bobpw", aliceId, (byte) 8, 2, "x")));
        alice2.revokeKey(bob, "bobpw", aliceId, (byte) 8, 2, "compromised");
        TextBuffer full = new TextBuffer();
        alice2.writeRevocationCert(aliceId, full);
        assertEquals("r", field(h.importKey(full.getBytes()).replaceFirst("(?s)^.*?(?=pub:[^\\n]*" + aliceId + ")", ""), "pub", 2));
        // gpg's own revocation certificate for Bob
        PgpSecretKeyRing rev = parse(bobRev);
        assertEquals(List.of(true, true, bobId), List.of(rev.isEmpty(), rev.isRevoked(), text(rev::writeKeyId)));
        PgpSecretKeyRing bob2 = parse(bobPub);
        bob2.importRevocation(rev);
        assertEquals("r", field(fresh().importKey(write(bob2)), "pub", 2));
        assertEquals(508, code(() -> bob2.importRevocation(parse(alicePub))));
    }

    @Test
    void signsAndVerifiesWithGpg() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        SignaturePacket sig = new SignaturePacket();
        alice.createKeySignature(ctx(HELLO), (byte) 8, "secret1", sig);
        TextBuffer out = new TextBuffer();
        PacketWriter.writePackets(new Vector(List.of(sig)), out);
        Gpg g = fresh();
        g.importKey(alicePub);
        String status = g.run("--status-fd", "1", "--verify", g.file(out.getBytes()).toString(), g.file(HELLO).toString());
        assertTrue(status.contains("[GNUPG:] GOODSIG " + aliceId), status);
        SignaturePacket detached = (SignaturePacket) packets(aliceDetached).get(0);
        assertTrue(alice.verifyWithKey(detached, aliceId, ctx(HELLO)));
        assertFalse(alice.verifyWithKey(detached, aliceFpr, ctx("hellO".getBytes(StandardCharsets.UTF_8))));
        assertEquals(128, code(() -> alice.verifyWithKey(detached, "0123456789ABCDEF", ctx(HELLO))));
        // the encryption subkey cannot sign, and a wrong password cannot unlock the signing key
        assertEquals(128, code(() -> alice.verifyWithKey(detached, aliceSubId, ctx(HELLO))));
        assertEquals(130, code(() -> alice.createKeySignature(ctx(HELLO), (byte) 8, "wrong", new SignaturePacket())));
    }

    @Test
    void revocationsRuleWhatMayBeSigned() throws Exception {
        // a soft revocation (codes 1, 3) lets older signatures verify; other codes stop everything
        Thread.sleep(1100);
        PgpSecretKeyRing soft = parse(aliceSec);
        soft.revokeKey(soft, "secret1", aliceId, (byte) 8, 1, "superseded");
        SignaturePacket detached = (SignaturePacket) packets(aliceDetached).get(0);
        assertTrue(soft.verifyWithKey(detached, aliceId, ctx(HELLO)));
        assertEquals(139, code(() -> soft.createKeySignature(ctx(HELLO), (byte) 8, "secret1", new SignaturePacket())));
        assertEquals(139, code(() -> soft.exportSecretKey(new KeyOutputStream())));
        PgpSecretKeyRing hard = parse(aliceSec);
        hard.revokeKey(hard, "secret1", aliceId, (byte) 8, 2, "compromised");
        assertEquals(139, code(() -> hard.verifyWithKey(detached, aliceId, ctx(HELLO))));
        assertFalse(parse(bobPub).certifyVerification(hard, detached, null));
        // a revoked subkey is no longer chosen: the ring has no other encryption key
        PgpSecretKeyRing sub = parse(aliceSec);
        sub.revokeKey(sub, "secret1", aliceSubId, (byte) 8, 3, "retired");
        assertEquals(128, code(() -> sub.exportSecretKey(new KeyOutputStream())));
        assertEquals(508, code(() -> parse(aliceSec).writeRevocationCert(aliceSubId, new TextBuffer())));
    }

    @Test
    void exportsAndUnlocksTheEncryptionKey() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        KeyOutputStream out = new KeyOutputStream();
        alice.exportSecretKey(out);
        assertEquals(aliceSubId, text(t -> PgpUtil.toHex(out.getKeyId(), 8, t)));
        Gpg g = fresh();
        g.importKey(aliceSec);
        byte[] plain = g.out("--passphrase", "secret1", "--decrypt", g.file(out.encrypt(HELLO)).toString());
        assertArrayEquals(HELLO, plain);
        byte[] message = g.out("--trust-model", "always", "-r", aliceFpr, "--encrypt", g.file(HELLO).toString());
        assertEquals(130, code(() -> alice.unlockSecretKey(out, "wrong")));
        alice.unlockSecretKey(out, "secret1");
        assertArrayEquals(HELLO, out.decrypt(message));
        PacketOutputStream header = new PacketOutputStream();
        alice.writeSecretKey((byte) 4, header);
        assertEquals("041100" + aliceId, text(t -> PgpUtil.toHex(header.toByteArray(), header.size(), t)));
        // a ring without secret key cannot be unlocked, and the signing key cannot encrypt
        assertEquals(508, code(() -> parse(alicePub).unlockSecretKey(out, "secret1")));
        KeyOutputStream signing = new KeyOutputStream();
        signing.setKeyId(header.toByteArray(), 3 + 8);
        signing.setKeyId(Arrays.copyOfRange(header.toByteArray(), 3, 11), 8);
        assertEquals(128, code(() -> alice.unlockSecretKey(signing, "secret1")));
    }

    @Test
    void copiesRingsAndSignatures() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        PgpSecretKeyRing copy = new PgpSecretKeyRing();
        alice.copyTo(copy);
        assertFalse(copy.hasSecretKey());
        byte[] written = write(copy);
        assertArrayEquals(alicePub, written);
        Gpg g = fresh();
        g.importKey(written);
        assertEquals("", g.run("--with-colons", "--list-secret-keys"));
        assertEquals(aliceFpr, field(g.list(), "fpr", 10));
        alice.addRevoker(alice, "secret1", (byte) 8, bobFpr, true);
        alice.revokeKey(alice, "secret1", aliceSubId, (byte) 8, 3, "retired");
        alice.copySignaturesFrom(copy);
        assertEquals(alice.getDirectSignatures(), copy.getDirectSignatures());
        assertTrue(copy.isRevoker(bobFpr) && ((SubkeyBinding) copy.getSubkeys().get(0)).isRevoked());
        String list = fresh().importKey(write(copy));
        assertTrue(list.contains(":" + bobFpr + ":c0") && "r".equals(field(list, "sub", 2)), list);
    }

    static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream res = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            res.writeBytes(p);
        }
        return res.toByteArray();
    }
}
