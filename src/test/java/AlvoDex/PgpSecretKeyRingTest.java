/*
 * PgpSecretKeyRing against GnuPG: the rings come from gpg at test time (Alice DSA-2048 + ElGamal-2048,
 * Bob Ed25519 + Cv25519), and gpg checks what the ring writes. Each gpg home has the agent's
 * password cache off.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class PgpSecretKeyRingTest {
    /**
     * Home that generated the shared keys in keys; it also holds Bob's revocation certificate
     * file.
     */
    static Gpg gen;
    /**
     * Binary exports and the detached signature over HELLO, made once for all tests.
     */
    static byte[] aliceSec, alicePub, bobSec, bobPub, bobRev, aliceDetached;
    static String aliceList, aliceFpr, aliceId, aliceSubId, bobFpr, bobId;
    static final byte[] HELLO = "hello".getBytes(StandardCharsets.UTF_8);
    /**
     * Alice's passphrase; Bob's is bobpw, and keys made inside tests use pw.
     */
    static final String PW = "secret1";

    @TempDir
    Path tmp;
    /**
     * Every home a test opens, so stopAgents can kill its agent afterwards.
     */
    final List<Gpg> homes = new ArrayList<>();

    /** A gpg home of its own, with the agent's password cache off. */
    static final class Gpg {
        final Path home;
        /**
         * Exit code of the latest run, checked after calls whose failure must show.
         */
        int rc;
        /**
         * Counter shared by out and file, so every temporary file in a home gets a new name.
         */
        int files;

        Gpg(Path home) throws Exception {
            // The home directory is created with owner-only permissions.
            this.home = Files.createDirectories(home,
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
            // Cache lifetimes of 0 make every gpg call need its own passphrase, so a wrong one
            // really fails.
            Files.writeString(home.resolve("gpg-agent.conf"), "default-cache-ttl 0\nmax-cache-ttl 0\n");
        }

        String run(String... args) throws Exception {
            // Batch mode with loopback pinentry lets --passphrase supply the password without a
            // prompt; stderr goes to err.log in the home.
            ProcessBuilder pb = new ProcessBuilder(concat(new String[] {"gpg", "--batch", "--pinentry-mode", "loopback"},
                args)).redirectError(home.resolve("err.log").toFile());
            pb.environment().put("GNUPGHOME", home.toString());
            Process p = pb.start();
            // Closing stdin at once gives gpg end of input instead of leaving it waiting for data.
            p.getOutputStream().close();
            // All of stdout is read before waitFor, so a full pipe cannot stall gpg.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            rc = p.waitFor();
            return out;
        }

        /** Runs gpg with a temporary file as output and returns its bytes. */
        byte[] out(String... args) throws Exception {
            Path file = home.resolve("out" + files++);
            run(concat(new String[] {"-o", file.toString()}, args));
            // When gpg wrote nothing, as after a failed command, this returns an empty array.
            return Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
        }

        String file(byte[] data) throws Exception {
            return Files.write(home.resolve("in" + files++), data).toString();
        }

        /** Imports the data and returns the listing with checked signatures. */
        String importKey(byte[] data) throws Exception {
            // The listing covers the whole home, so earlier imports appear in it too.
            run("--import", file(data));
            return run("--with-colons", "--check-sigs");
        }

        /**
         * Each home runs its own gpg-agent; gpgconf stops the one for this GNUPGHOME.
         */
        void kill() throws Exception {
            ProcessBuilder pb = new ProcessBuilder("gpgconf", "--kill", "gpg-agent");
            pb.environment().put("GNUPGHOME", home.toString());
            pb.start().waitFor();
        }
    }

    /**
     * Makes two rings with gpg once: Alice from a parameter file with a DSA primary and an ElGamal
     * subkey, Bob with quick-gen-key, then the exports the tests compare against.
     */
    @BeforeAll
    static void keys(@TempDir Path dir) throws Exception {
        gen = new Gpg(dir.resolve("gen"));
        gen.run("--gen-key", gen.file(("Key-Type: DSA\nKey-Length: 2048\nKey-Usage: sign\nSubkey-Type: ELG-E\n"
            + "Subkey-Length: 2048\nSubkey-Usage: encrypt\nName-Real: Alice\nName-Email: alice@example.com\n"
            + "Expire-Date: 2y\nPassphrase: " + PW + "\n%commit\n").getBytes(StandardCharsets.UTF_8)));
        // Bob's encryption subkey is added only after his fingerprint is read, since quick-add-key
        // needs it.
        gen.run("--passphrase", "bobpw", "--quick-gen-key", "Bob <bob@x>", "ed25519", "sign", "1y");
        aliceList = gen.run("--with-colons", "--list-keys", "alice@example.com");
        String bobList = gen.run("--with-colons", "--list-keys", "bob@x");
        // Field 10 of the first fpr record is the primary's fingerprint, field 5 of pub or sub a
        // key id; Bob's listing has no sub record yet.
        aliceFpr = field(aliceList, "fpr", 10);
        aliceId = field(aliceList, "pub", 5);
        aliceSubId = field(aliceList, "sub", 5);
        bobFpr = field(bobList, "fpr", 10);
        bobId = field(bobList, "pub", 5);
        gen.run("--passphrase", "bobpw", "--quick-add-key", bobFpr, "cv25519", "encr");
        aliceSec = gen.out("--passphrase", PW, "--export-secret-keys", aliceFpr);
        alicePub = gen.out("--export", aliceFpr);
        bobSec = gen.out("--passphrase", "bobpw", "--export-secret-keys", bobFpr);
        bobPub = gen.out("--export", bobFpr);
        // Detached signature over HELLO by Alice's key, used by the verification tests.
        aliceDetached = gen.out("--passphrase", PW, "-u", aliceFpr, "--detach-sign", gen.file(HELLO));
        // gpg's revocation certificate: armored, each line guarded by ':'
        String rev = Files.readString(gen.home.resolve("openpgp-revocs.d/" + bobFpr + ".rev"));
        // Keeps the text from the first guarded armor line and strips the leading colon of every
        // line, so dearmor can turn it into binary packets.
        rev = rev.substring(rev.indexOf(":-----BEGIN")).replaceAll("(?m)^:", "");
        bobRev = gen.out("--dearmor", gen.file(rev.getBytes(StandardCharsets.US_ASCII)));
    }

    @AfterAll
    static void stopGen() throws Exception {
        // The generating home's agent is stopped once after all tests.
        gen.kill();
    }

    @AfterEach
    void stopAgents() throws Exception {
        for (Gpg g : homes) {
            g.kill();
        }
    }

    Gpg fresh() throws Exception {
        // Home names count up inside the test's own temp directory.
        Gpg g = new Gpg(tmp.resolve("h" + homes.size()));
        homes.add(g);
        return g;
    }

    /** Field n (1-based, as gpg numbers them) of the first record of the type, from the key with the id on. */
    static String field(String listing, String type, int n, String... from) {
        // With an id given, the search starts at the line holding it: lastIndexOf finds the
        // newline before it, and when there is none, -1 + 1 gives the start.
        String rest = from.length > 0 ? listing.substring(listing.lastIndexOf("\n", listing.indexOf(from[0])) + 1) : listing;
        // Splitting with limit -1 keeps empty fields, so index n - 1 is gpg's field n; field(list,
        // "pub", 5) is the key id, and no matching record gives null.
        return Arrays.stream(rest.split("\n")).filter(l -> l.startsWith(type + ":")).findFirst()
            .map(l -> l.split(":", -1)[n - 1]).orElse(null);
    }

    /** Classes of the signatures gpg lists, in order; each must be good. */
    static List<String> goodSigClasses(String listing) {
        // Field 11 is the signature class, such as 13x or 18x; the assert requires validity !, a
        // good signature, on every sig record.
        return Arrays.stream(listing.split("\n")).filter(l -> l.startsWith("sig:")).map(l -> {
            assertTrue(l.startsWith("sig:!:"), l);
            return l.split(":", -1)[10];
        }).collect(Collectors.toList());
    }

    static PgpSecretKeyRing parse(byte[] data) {
        // parseKeyRings appends each ring it finds to the Vector; parse insists on exactly one.
        Vector rings = new Vector();
        PgpSecretKeyRing.parseKeyRings(data, data.length, rings, false, null);
        assertEquals(1, rings.size());
        return (PgpSecretKeyRing) rings.get(0);
    }

    static byte[] write(PgpSecretKeyRing ring) {
        // writeKey serialises one ring into the buffer as binary packets.
        TextBuffer out = new TextBuffer();
        PgpSecretKeyRing.writeKey(ring, out);
        return out.getBytes();
    }

    /**
     * Runs a writer method against a fresh buffer and returns what it wrote as text.
     */
    static String text(Consumer<TextBuffer> writer) {
        TextBuffer out = new TextBuffer();
        writer.accept(out);
        return out.getText();
    }

    static SignatureContext ctx(byte[] data) {
        SignatureContext ctx = new SignatureContext();
        // Feeds the whole array into a new signature context.
        ctx.update(data, 0, data.length);
        return ctx;
    }

    static int code(Executable call) {
        // Asserts a PgpException and returns its code, so tests compare error codes directly.
        return assertThrows(PgpException.class, call).getCode();
    }

    static Vector packets(byte[] data) {
        Vector res = new Vector();
        // Reads the bytes as a flat packet list, trust packets included.
        PacketWriter.readPackets(res, data, data.length);
        return res;
    }

    static String[] concat(String[] a, String[] b) {
        String[] res = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, res, a.length, b.length);
        return res;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        // Concatenates the byte arrays in argument order.
        Arrays.stream(parts).forEach(res::writeBytes);
        return res.toByteArray();
    }

    static UserIdPacket uid(PgpSecretKeyRing ring, int i) {
        // The packet of the i-th user id binding, in the ring's order.
        return ((UserIdBinding) ring.getUserIds().get(i)).getUserIdPacket();
    }

    /** The packet written at offset after the i-th user id. */
    static PgpPacket afterUid(PgpSecretKeyRing ring, int i, int offset) {
        // collectPackets with true flattens the ring in written order, so a user id's signatures
        // follow its packet and offset 1 is the first of them.
        Vector all = new Vector();
        PgpSecretKeyRing.collectPackets(ring, true, all);
        return (PgpPacket) all.get(all.indexOf(uid(ring, i)) + offset);
    }

    /**
     * Every value is checked against gpg's own colon listing of the same key.
     */
    @Test
    void parsesAndInspectsLikeGpg() {
        PgpSecretKeyRing ring = parse(aliceSec);
        long created = Long.parseLong(field(aliceList, "pub", 6));
        // Fields 6 and 7 of pub are creation and expiry in epoch seconds; the ring's expiration
        // time is their difference.
        long expires = Long.parseLong(field(aliceList, "pub", 7));
        assertEquals(List.of(aliceFpr, aliceId), List.of(text(ring::writeKeyId), text(ring::writeRevokerKeyId)));
        assertEquals(text(t -> PgpUtil.formatDate(created, "dd-MMM-yyyy HH:mm:ss", t)), text(ring::writeCreationDate));
        assertEquals(text(t -> PgpUtil.formatDate(expires, "dd-MMM-yyyy HH:mm:ss", t)), text(ring::writeExpirationDate));
        // Flags 15: certify and sign (1 | 2) from the DSA key, both encryption bits (4 | 8) from
        // the ElGamal subkey.
        assertEquals(List.of(expires - created, "DSA", 2048, 2048, 3 | 12), List.of((long) ring.getExpirationTime(),
            ring.getAlgorithmName(), ring.getKeyStrength(), ring.getKeySize(), ring.getKeyFlags()));
        assertEquals(List.of("Alice <alice@example.com>", ""),
            List.of(text(ring::writePrimaryUserId), text(ring::writeOtherUserIds)));
        // hasKey finds the subkey too, and takes a 0x-prefixed lower-case id.
        assertTrue(ring.hasKey(aliceSubId) && ring.hasKey("0x" + aliceId.toLowerCase()) && !ring.hasKey("ABCDEF01"));
        // hasUserId finds Alice by her address alone.
        assertTrue(ring.hasUserId("alice@example.com") && !ring.hasUserId("bob@x"));
        assertTrue(ring.hasSecretKey() && !ring.isEmpty() && !ring.isRevoked());
        assertEquals(List.of(1, 1, 0), List.of(ring.getSubkeys().size(), ring.getUserIds().size(),
            ring.getDirectSignatures().size()));
        // The self-signature's issuer is Alice's key id.
        assertTrue(text(ring::writeUserIdSignature).startsWith(aliceId + " "));
        // A public export parses into a ring without secret key.
        assertFalse(parse(alicePub).hasSecretKey());
    }

    @Test
    void parsesSeveralRingsTrustPacketsAndStrayPackets() throws Exception {
        // a legacy keyring file carries trust packets (tag 12), which are skipped
        Gpg g = fresh();
        // A keyring file given by --keyring holds the imported key together with trust packets.
        Path ring = Files.createFile(g.home.resolve("ring.gpg"));
        g.run("--no-default-keyring", "--keyring", ring.toString(), "--import", g.file(alicePub));
        byte[] legacy = Files.readAllBytes(ring);
        assertTrue(packets(legacy).stream().anyMatch(p -> ((PgpPacket) p).getPacketTag() == 12));
        // The trust packets do not stop the ring from parsing to Alice's key.
        assertEquals(aliceFpr, text(parse(legacy)::writeKeyId));
        // a stray user id between two rings
        byte[] stray = concat(alicePub, new byte[] {(byte) 0xB4, 1, 'x'}, bobPub);
        // With false and no callback the stray packet aborts parsing with code 117; with true and
        // a callback it is reported once and both rings are kept.
        assertEquals(117, code(() -> PgpSecretKeyRing.parseKeyRings(stray, stray.length, new Vector(), false, null)));
        List<String> errors = new ArrayList<>();
        Vector rings = new Vector();
        PgpSecretKeyRing.parseKeyRings(stray, stray.length, rings, true, (msg, len) -> errors.add(msg));
        assertEquals(2, rings.size());
        assertEquals(List.of("Failed to load key. Invalid key data. Unexpected packet type."), errors);
        // truncated headers and lengths are bad key data too, in sensitive mode as well
        for (byte[] cut : new byte[][] {{(byte) 0x99, 1}, {(byte) 0xC2}, {(byte) 0xC2, -1, 0, 0}}) {
            // Each array ends inside a packet header or its length field.
            assertEquals(117, code(() -> PgpSecretKeyRing.parseKeyRings(cut, cut.length, new Vector(), true, null)));
        }
        // a key without user ids is no ring
        TextBuffer key = new TextBuffer();
        // Only the first packet, the primary key, is written back.
        PacketWriter.writePackets(new Vector(packets(alicePub).subList(0, 1)), key);
        assertEquals(117, code(() -> parse(key.getBytes())));
    }

    @Test
    void writesRingsBackAsGpgExportedThem() throws Exception {
        // Parsing and writing give back gpg's export byte for byte.
        assertArrayEquals(aliceSec, write(parse(aliceSec)));
        Vector rings = new Vector();
        byte[] both = concat(alicePub, bobSec);
        PgpSecretKeyRing.parseKeyRings(both, both.length, rings, false, null);
        assertEquals(2, rings.size());
        TextBuffer out = new TextBuffer();
        PgpSecretKeyRing.writeKeys(rings, out);
        // Several rings, public and secret mixed, are written back in order as the concatenated
        // input.
        assertArrayEquals(both, out.getBytes());
        Gpg g = fresh();
        String list = g.importKey(write(parse(aliceSec)));
        // pub, sub, uid and tru records carry validity and trust values that differ between the
        // generating home, whose own key it is, and a fresh import, so only the remaining records
        // must match.
        assertEquals(aliceList.replaceAll("(?m)^(tru|pub|sub|uid):.*\n", ""), g.run("--with-colons", "--list-keys")
            .replaceAll("(?m)^(tru|pub|sub|uid):.*\n", ""));
        // Field 10 of uid is the user id text; the secret listing shows the primary key id, so the
        // secret key arrived too.
        assertEquals(List.of(field(aliceList, "uid", 10), aliceId),
            List.of(field(list, "uid", 10), field(g.run("--with-colons", "--list-secret-keys"), "sec", 5)));
        // no primary key, or no user id
        assertEquals(118, code(() -> write(new PgpSecretKeyRing())));
        PgpSecretKeyRing noUid = parse(alicePub);
        noUid.getUserIds().clear();
        assertEquals(118, code(() -> write(noUid)));
    }

    @Test
    void createsKeysGpgAccepts() throws Exception {
        // The primary gets algorithm 17 and 2048 bits, the subkey 3072 bits, and the key expires
        // 31536000 s, 365 days, after creation.
        PgpSecretKeyRing carol = PgpSecretKeyRing.createKey("Carol <carol@x>", "pw", 15, (byte) 8, (byte) 7,
            (byte) 17, 2048, 3072, 31536000, false);
        Gpg g = fresh();
        // gpg lists algorithm 17 for the primary and 16 for the 3072-bit subkey; field 12 without
        // its capital letters, which sum up the whole key, gives sc and e.
        String list = g.importKey(write(carol));
        // ElGamal-3072 takes its RFC 3526 group
        assertEquals(List.of("17", "16", "3072", "sc", "e"), List.of(field(list, "pub", 4), field(list, "sub", 4),
            field(list, "sub", 3), field(list, "pub", 12).replaceAll("[A-Z]", ""), field(list, "sub", 12)));
        assertEquals(Long.parseLong(field(list, "pub", 6)) + 31536000, Long.parseLong(field(list, "pub", 7)));
        // Two good signatures: the 13x user id self-signature and the 18x subkey binding.
        assertEquals(List.of("13x", "18x"), goodSigClasses(list));
        // With the cache off, a wrong passphrase makes signing fail and the right one succeed.
        g.out("--passphrase", "other", "--sign", g.file(HELLO));
        assertNotEquals(0, g.rc);
        g.out("--passphrase", "pw", "--sign", g.file(HELLO));
        assertEquals(0, g.rc);
        // one RSA key with all flags, without password
        PgpSecretKeyRing rsa = PgpSecretKeyRing.createKey("Dan <dan@x>", "", 15, (byte) 8, (byte) 7,
            (byte) 1, 2048, 0, 0, false);
        // Subkey size 0 yields no subkey, and lifetime 0 no expiration.
        assertEquals(List.of(0, 15, 0), List.of(rsa.getSubkeys().size(), rsa.getKeyFlags(), rsa.getExpirationTime()));
        // version 3 keys cannot carry the self-signature; a DSA size the parameter generator rejects is refused
        assertEquals(508, code(() -> PgpSecretKeyRing.createKey("Eve <eve@x>", "pw", 3, (byte) 8, (byte) 7,
            (byte) 1, 1024, 0, 0, true)));
        // Version 3 gives code 508, while algorithm 17 with 1000 bits fails in the crypto layer as
        // PgpCryptoException instead of a PgpException code.
        assertThrows(PgpCryptoException.class, () -> PgpSecretKeyRing.createKey("Eve <eve@x>", "pw", 3,
            (byte) 8, (byte) 7, (byte) 17, 1000, 0, 0, false));
    }

    @Test
    void changesThePassword() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        // setPasswords takes the old passphrase first, then the new one.
        alice.setPasswords(PW, "new1");
        Gpg g = fresh();
        g.importKey(write(alice));
        // gpg now refuses PW and signs with new1.
        g.out("--passphrase", PW, "--sign", g.file(HELLO));
        assertNotEquals(0, g.rc);
        g.out("--passphrase", "new1", "--sign", g.file(HELLO));
        assertEquals(0, g.rc);
        // only the primary key is re-encrypted: the ElGamal subkey that unlockSecretKey opens keeps PW
        KeyOutputStream out = new KeyOutputStream();
        alice.exportSecretKey(out);
        alice.unlockSecretKey(out, PW);
        // Code 130 marks a wrong password, here on the subkey and below in the old-password check;
        // 508 a ring without secret key.
        assertEquals(130, code(() -> alice.unlockSecretKey(out, "new1")));
        assertEquals(130, code(() -> parse(aliceSec).setPasswords("wrong", "new1")));
        assertEquals(508, code(() -> parse(alicePub).setPasswords(PW, "new1")));
    }

    @Test
    void certifiesUserIds() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        PgpSecretKeyRing bob = parse(bobSec);
        // Alice adds a second user id and self-certifies it.
        alice.certifyUserId(alice, PW, (byte) 8, "Alice Two <a2@x>");
        // The pattern * has Bob certify every user id Alice's ring holds, the new one included.
        alice.certifyUserIds(bob, "bobpw", (byte) 8, "*");
        Gpg g = fresh();
        // Bob's public key goes in first so gpg can check his certifications.
        g.importKey(bobPub);
        String list = g.importKey(write(alice));
        // Bob's 13x and 18x, then on each of Alice's uids her 13x and Bob's 10x, and her 18x
        assertEquals(List.of("13x", "18x", "13x", "10x", "13x", "10x", "18x"), goodSigClasses(list));
        // Splitting on Bob's 10x records with algorithm 22 gives one more piece than there are
        // matches, so exactly two.
        assertEquals(2, list.split("sig:!::22:" + bobId + ":[^\n]*:10x:").length - 1);
        // gpg marks the first user id primary; the ring picks the one gpg lists first
        g.run("--passphrase", PW, "--quick-set-primary-uid", aliceFpr, "Alice <alice@example.com>");
        // gpg's re-export with the primary flag set is parsed anew.
        PgpSecretKeyRing marked = parse(g.out("--passphrase", PW, "--export-secret-keys", aliceFpr));
        assertEquals(List.of(field(g.run("--with-colons", "--list-keys", aliceFpr), "uid", 10), "Alice Two <a2@x>"),
            List.of(text(marked::writePrimaryUserId), text(marked::writeOtherUserIds)));
        // Offset 2 skips Alice's self-signature to reach Bob's certification of the first user id.
        SignaturePacket bobSig = (SignaturePacket) afterUid(alice, 0, 2);
        // Verification needs the signer's ring and the very user id signed; either one wrong gives
        // false.
        assertTrue(alice.certifyVerification(bob, bobSig, uid(alice, 0)));
        assertFalse(alice.certifyVerification(bob, bobSig, uid(alice, 1)));
        assertFalse(alice.certifyVerification(alice, bobSig, uid(alice, 0)));
        // writeCertifierInfo names the certifying key by its id.
        assertEquals(bobId, text(alice::writeCertifierInfo));
        // a user id added under another ring's key is signed over this ring's key
        alice.certifyUserId(bob, "bobpw", (byte) 8, "Alice Three <a3@x>");
        // Offset 1 is the signature on the third user id, made by Bob.
        assertTrue(alice.certifyVerification(bob, (SignaturePacket) afterUid(alice, 2, 1), uid(alice, 2)));
        // 508 when the pattern matches no user id, and when the signer ring has no secret key.
        assertEquals(508, code(() -> alice.certifyUserIds(bob, "bobpw", (byte) 8, "nobody@x")));
        assertEquals(508, code(() -> alice.certifyUserId(parse(bobPub), "bobpw", (byte) 8, "X")));
    }

    @Test
    void setsKeyExpiration() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        alice.bindPrimaryKey();
        // 2592000 s is 30 days; the listing check below shows the same lifetime on the primary and
        // on its subkey.
        alice.setKeyExpiration(alice, PW, 2592000);
        assertEquals(2592000, alice.getExpirationTime());
        String list = fresh().importKey(write(alice));
        for (String rec : List.of("pub", "sub")) {
            assertEquals(Long.parseLong(field(list, rec, 6)) + 2592000, Long.parseLong(field(list, rec, 7)));
        }
        // The renewed self-signature and binding are still good.
        assertEquals(List.of("13x", "18x"), goodSigClasses(list));
        // A wrong password for the signer ring fails with 130.
        assertEquals(130, code(() -> parse(aliceSec).setKeyExpiration(alice, "wrong", 0)));
        // the renewed binding of a signing subkey keeps its back-signature: gpg still takes its signatures
        Gpg g = fresh();
        g.run("--passphrase", "pw", "--quick-gen-key", "Sam <sam@x>", "ed25519", "sign", "1y");
        String fpr = field(g.run("--with-colons", "-k"), "fpr", 10);
        // Sam gets a second Ed25519 signing subkey; gpg signs with its newest signing subkey, so
        // the signature below comes from it.
        g.run("--passphrase", "pw", "--quick-add-key", fpr, "ed25519", "sign");
        PgpSecretKeyRing sam = parse(g.out("--passphrase", "pw", "--export-secret-keys"));
        sam.bindPrimaryKey();
        sam.setKeyExpiration(sam, "pw", 2592000);
        byte[] sig = g.out("--passphrase", "pw", "--detach-sign", g.file(HELLO));
        Gpg h = fresh();
        h.importKey(write(sam));
        String status = h.run("--status-fd", "1", "--verify", h.file(sig), h.file(HELLO));
        // GOODSIG shows gpg accepted that subkey after reading the ring's rewritten binding.
        assertTrue(status.contains("[GNUPG:] GOODSIG"), status);
    }

    @Test
    void revokesKeysAndImportsRevocations() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        // Arguments: signer ring and password, the id of the key to revoke, then after the byte
        // argument the revocation code and reason text.
        alice.revokeKey(alice, PW, aliceId, (byte) 8, 1, "superseded");
        // Code 1 is a soft revocation: hasRevocation is true but isRevoked stays false.
        assertEquals(List.of(1, "superseded", true, false), List.of(alice.getRevocationCode(),
            text(alice::writeRevocationReason), alice.hasRevocation(), alice.isRevoked()));
        TextBuffer cert = new TextBuffer();
        alice.writeRevocationCert(aliceId, cert);
        Vector certPackets = packets(cert.getBytes());
        // The certificate is one signature packet of type 32, a key revocation.
        assertEquals(List.of(1, 32), List.of(certPackets.size(), ((SignaturePacket) certPackets.get(0)).getType()));
        Gpg g = fresh();
        g.importKey(alicePub);
        // Validity r in field 2 of pub means gpg took the certificate.
        assertEquals("r", field(g.importKey(cert.getBytes()), "pub", 2));
        // Revoking an already revoked key gives 139.
        assertEquals(139, code(() -> alice.revokeKey(alice, PW, aliceId, (byte) 8, 1, "again")));
        // a subkey
        PgpSecretKeyRing sub = parse(aliceSec);
        sub.revokeKey(sub, PW, aliceSubId, (byte) 8, 3, "retired");
        String list = fresh().importKey(write(sub));
        // The primary is not revoked, -, while the subkey shows r.
        assertEquals(List.of("-", "r"), List.of(field(list, "pub", 2), field(list, "sub", 2)));
        // Bob as designated revoker revokes Alice; the certificate is the whole key
        PgpSecretKeyRing alice2 = parse(aliceSec);
        PgpSecretKeyRing bob = parse(bobSec);
        alice2.addRevoker(alice2, PW, (byte) 8, bobFpr, false);
        // The same revoker given with a lower-case fingerprint is refused with 508, so
        // fingerprints compare without case.
        assertEquals(508, code(() -> alice2.addRevoker(alice2, PW, (byte) 8, bobFpr.toLowerCase(), false)));
        assertTrue(alice2.isRevoker(bobFpr) && !alice2.isRevoker(aliceFpr));
        // writeDirectSignerIds gives Bob's fingerprint once he is designated.
        assertEquals(bobFpr, text(alice2::writeDirectSignerIds));
        Gpg h = fresh();
        h.importKey(bobPub);
        list = h.importKey(write(alice2));
        // gpg lists Bob in an rvk record; class 80 marks a designation without the sensitive bit.
        assertTrue(list.contains("\nrvk:::17::::::" + bobFpr + ":80:"), list);
        // Bob may not revoke a ring that does not name him: 140.
        assertEquals(140, code(() -> parse(aliceSec).revokeKey(bob, "bobpw", aliceId, (byte) 8, 2, "x")));
        alice2.revokeKey(bob, "bobpw", aliceId, (byte) 8, 2, "compromised");
        TextBuffer full = new TextBuffer();
        alice2.writeRevocationCert(aliceId, full);
        // The certificate is the whole key; the search starts at Alice's id because h also holds
        // Bob's key.
        assertEquals("r", field(h.importKey(full.getBytes()), "pub", 2, aliceId));
        // gpg's own revocation certificate for Bob
        PgpSecretKeyRing rev = parse(bobRev);
        // gpg's certificate parses as a ring with no key material, already revoked, with Bob's key
        // id.
        assertEquals(List.of(true, true, bobId), List.of(rev.isEmpty(), rev.isRevoked(), text(rev::writeKeyId)));
        PgpSecretKeyRing bob2 = parse(bobPub);
        bob2.importRevocation(rev);
        assertEquals("r", field(fresh().importKey(write(bob2)), "pub", 2));
        // Alice's ring is no revocation for Bob's key, so 508.
        assertEquals(508, code(() -> bob2.importRevocation(parse(alicePub))));
    }

    @Test
    void signsAndVerifiesWithGpg() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        SignaturePacket sig = new SignaturePacket();
        // createKeySignature unlocks Alice's key with PW and signs the context's data into sig.
        alice.createKeySignature(ctx(HELLO), (byte) 8, PW, sig);
        TextBuffer out = new TextBuffer();
        PacketWriter.writePackets(new Vector(List.of(sig)), out);
        Gpg g = fresh();
        g.importKey(alicePub);
        // With --status-fd 1 gpg writes machine-readable status lines to stdout, which run
        // returns.
        String status = g.run("--status-fd", "1", "--verify", g.file(out.getBytes()), g.file(HELLO));
        assertTrue(status.contains("[GNUPG:] GOODSIG " + aliceId), status);
        SignaturePacket detached = (SignaturePacket) packets(aliceDetached).get(0);
        // verifyWithKey picks the key by id or fingerprint and checks the signature over the
        // context's data; one changed byte makes it fail.
        assertTrue(alice.verifyWithKey(detached, aliceId, ctx(HELLO)));
        assertFalse(alice.verifyWithKey(detached, aliceFpr, ctx("hellO".getBytes(StandardCharsets.UTF_8))));
        // Alice's DSA signature checked on Bob's Ed25519 key
        assertFalse(parse(bobPub).verifyWithKey(detached, bobId, ctx(HELLO)));
        // An id the ring lacks, and the encryption-only subkey below, both give 128.
        assertEquals(128, code(() -> alice.verifyWithKey(detached, "0123456789ABCDEF", ctx(HELLO))));
        // the encryption subkey cannot sign, and a wrong password cannot unlock the signing key
        assertEquals(128, code(() -> alice.verifyWithKey(detached, aliceSubId, ctx(HELLO))));
        assertEquals(130, code(() -> alice.createKeySignature(ctx(HELLO), (byte) 8, "wrong", new SignaturePacket())));
    }

    /**
     * The test first sleeps over a second so the revocations' timestamps, kept in whole seconds,
     * fall after the detached signature made in keys.
     */
    @Test
    void revocationsRuleWhatMayBeUsed() throws Exception {
        // a soft revocation (codes 1, 3) lets older signatures verify; other codes stop everything
        Thread.sleep(1100);
        PgpSecretKeyRing soft = parse(aliceSec);
        soft.revokeKey(soft, PW, aliceId, (byte) 8, 1, "superseded");
        SignaturePacket detached = (SignaturePacket) packets(aliceDetached).get(0);
        // The signature predates the soft revocation, so it still verifies.
        assertTrue(soft.verifyWithKey(detached, aliceId, ctx(HELLO)));
        // Yet nothing new may be signed or exported: 139.
        assertEquals(139, code(() -> soft.createKeySignature(ctx(HELLO), (byte) 8, PW, new SignaturePacket())));
        assertEquals(139, code(() -> soft.exportSecretKey(new KeyOutputStream())));
        PgpSecretKeyRing hard = parse(aliceSec);
        hard.revokeKey(hard, PW, aliceId, (byte) 8, 2, "compromised");
        // A code-2 revocation rejects even older signatures.
        assertEquals(139, code(() -> hard.verifyWithKey(detached, aliceId, ctx(HELLO))));
        assertFalse(parse(bobPub).certifyVerification(hard, detached, null));
        // a revoked subkey is no longer chosen, and the ring has no other encryption key
        PgpSecretKeyRing sub = parse(aliceSec);
        sub.revokeKey(sub, PW, aliceSubId, (byte) 8, 3, "retired");
        // exportSecretKey finds no usable key: 128.
        assertEquals(128, code(() -> sub.exportSecretKey(new KeyOutputStream())));
        // writeRevocationCert for the unrevoked subkey gives 508.
        assertEquals(508, code(() -> parse(aliceSec).writeRevocationCert(aliceSubId, new TextBuffer())));
    }

    @Test
    void exportsAndUnlocksTheEncryptionKey() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        KeyOutputStream out = new KeyOutputStream();
        alice.exportSecretKey(out);
        // exportSecretKey chose the ElGamal subkey, whose id toHex prints from the stream's eight
        // key id bytes.
        assertEquals(aliceSubId, text(t -> PgpUtil.toHex(out.getKeyId(), 8, t)));
        Gpg g = fresh();
        g.importKey(aliceSec);
        // A message encrypted through the stream decrypts with gpg's copy of the secret key.
        assertArrayEquals(HELLO, g.out("--passphrase", PW, "--decrypt", g.file(out.encrypt(HELLO))));
        // Trust model always lets gpg encrypt to a key it has no trust path to.
        byte[] message = g.out("--trust-model", "always", "-r", aliceFpr, "--encrypt", g.file(HELLO));
        assertEquals(130, code(() -> alice.unlockSecretKey(out, "wrong")));
        // Only after unlocking with PW can the stream decrypt gpg's message.
        alice.unlockSecretKey(out, PW);
        assertArrayEquals(HELLO, out.decrypt(message));
        PacketOutputStream header = new PacketOutputStream();
        alice.writeSecretKey((byte) 4, header);
        // The header starts with the given version byte, and bytes 3 to 10 hold the primary key
        // id.
        assertEquals("041100" + aliceId, text(t -> PgpUtil.toHex(header.toByteArray(), header.size(), t)));
        // a ring without secret key cannot be unlocked, and the signing key cannot encrypt
        assertEquals(508, code(() -> parse(alicePub).unlockSecretKey(out, PW)));
        KeyOutputStream signing = new KeyOutputStream();
        // A stream set to the primary key's id, which cannot encrypt, fails with 128.
        signing.setKeyId(Arrays.copyOfRange(header.toByteArray(), 3, 11), 8);
        assertEquals(128, code(() -> alice.unlockSecretKey(signing, PW)));
    }

    @Test
    void copiesRingsAndSignatures() throws Exception {
        PgpSecretKeyRing alice = parse(aliceSec);
        PgpSecretKeyRing copy = new PgpSecretKeyRing();
        // copyTo copies the public key material only.
        alice.copyTo(copy);
        assertFalse(copy.hasSecretKey());
        // The copy writes back gpg's public export byte for byte.
        assertArrayEquals(alicePub, write(copy));
        Gpg g = fresh();
        assertEquals(aliceFpr, field(g.importKey(write(copy)), "fpr", 10));
        // gpg imports it as a public key only.
        assertEquals("", g.run("--with-colons", "--list-secret-keys"));
        // true asks for a sensitive designation, which gpg lists as class c0.
        alice.addRevoker(alice, PW, (byte) 8, bobFpr, true);
        alice.revokeKey(alice, PW, aliceSubId, (byte) 8, 3, "retired");
        // copySignaturesTo carries over the direct signatures and the subkey revocation.
        alice.copySignaturesTo(copy);
        assertEquals(alice.getDirectSignatures(), copy.getDirectSignatures());
        String list = fresh().importKey(write(copy));
        assertTrue(list.contains(":" + bobFpr + ":c0") && "r".equals(field(list, "sub", 2)), list);
    }
}
