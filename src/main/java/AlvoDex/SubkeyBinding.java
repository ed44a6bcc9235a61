/*
 * A subkey of a key ring with its binding (24, 25) and revocation (40) signatures in the order
 * read or made. The newest binding signature gives the subkey's flags.
 */
package AlvoDex;

import java.util.Vector;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.bcpg.SignatureSubpacketTags;
import org.bouncycastle.openpgp.PGPSignature;

class SubkeyBinding {
    /**
     * The subkey's own key packet; getAlgorithm, getKeyFlags-adjacent helpers and the fingerprint
     * and key id methods all read it, so it must be set before they are called.
     */
    private PublicKeyPacket keyPacket;
    private PublicKeyPacket primaryKey;
    /**
     * Every signature in the order it was added. Each one also sits in bindings or in revocations,
     * and the add methods keep the three lists in step.
     */
    private Vector<SignaturePacket> signatures = new Vector<SignaturePacket>();
    private Vector<SignaturePacket> bindings = new Vector<SignaturePacket>();
    private Vector<SignaturePacket> revocations = new Vector<SignaturePacket>();

    public void setKeyPacket(PublicKeyPacket keyPacket) {
        this.keyPacket = keyPacket;
    }

    public PublicKeyPacket getKeyPacket() {
        return keyPacket;
    }

    public void setPrimaryKey(PublicKeyPacket primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void addBindingSignature(SignaturePacket sig) {
        signatures.add(sig);
        bindings.add(sig);
    }

    public void addRevocation(SignaturePacket sig) {
        signatures.add(sig);
        revocations.add(sig);
    }

    /**
     * Appends this subkey's signatures to packets in the order they were added.
     */
    public void addSignaturePackets(Vector packets) {
        packets.addAll(signatures);
    }

    /**
     * Any revocation counts; the signature itself is not checked here.
     */
    public boolean isRevoked() {
        return !revocations.isEmpty();
    }

    public byte getAlgorithm() {
        return keyPacket.getAlgorithm();
    }

    private SignaturePacket newestBinding() {
        return SignaturePacket.newest(bindings);
    }

    public int getKeyFlags() {
        SignaturePacket sig = newestBinding();
        // With no binding signature there are no flags, so the result is 0.
        return sig != null ? sig.getHashed().getKeyFlags() : 0;
    }

    public boolean hasKeyFlags() {
        SignaturePacket sig = newestBinding();
        return sig != null && sig.getHashed().hasSubpacket(SignatureSubpacketTags.KEY_FLAGS);
    }

    public String getFingerprintText() {
        TextBuffer bytes = new TextBuffer();
        TextBuffer res = new TextBuffer();
        // The fingerprint bytes are held one char per byte, then written out as hex.
        keyPacket.writeFingerprintBytes(bytes);
        PgpUtil.toHex(bytes.getBytes(), bytes.length(), res);
        return res.getText();
    }

    public String getKeyIdText() {
        TextBuffer bytes = new TextBuffer();
        TextBuffer res = new TextBuffer();
        keyPacket.writeKeyIdBytes(bytes);
        PgpUtil.toHex(bytes.getBytes(), bytes.length(), res);
        return res.getText();
    }

    /** Replaces the binding signatures by a new one with the same subpackets and the new expiration. */
    public void updateExpiration(SecretKeyPacket signer, String password, int expiration) {
        SignaturePacket sig = SignaturePacket.renewal(newestBinding(), PGPSignature.SUBKEY_BINDING,
            expiration, signer);
        // Certifies keyPacket under the primary key, using signer as the primary when none was
        // set.
        sig.signKeyCertification(signer, primaryKey != null ? primaryKey : signer, password, keyPacket);
        // Removing from signatures must come before clearing bindings, since removeAll needs the
        // old entries. Revocations are kept.
        signatures.removeAll(bindings);
        bindings.clear();
        addBindingSignature(sig);
    }

    /** Copies this subkey into dest, as a public subkey (tag 14) when asPublic is true. */
    public void copyTo(SubkeyBinding dest, boolean asPublic) {
        if (asPublic) {
            dest.keyPacket = new PublicKeyPacket(PacketTags.PUBLIC_SUBKEY);
            // Only the first getPublicBodyLength bytes of the body are loaded into the new tag-14
            // packet.
            dest.keyPacket.load(keyPacket.getBody(), keyPacket.getPublicBodyLength());
        } else {
            // The same packet object is shared, not copied.
            dest.keyPacket = keyPacket;
        }
        dest.primaryKey = primaryKey;
        copySignaturesTo(dest);
    }

    /** Gives other this binding's binding and revocation signatures in place of its own. */
    public void copySignaturesTo(SubkeyBinding other) {
        // The lists are new, so a later add on either side leaves the other alone, but the
        // signature objects are shared.
        other.signatures = new Vector<SignaturePacket>(signatures);
        other.bindings = new Vector<SignaturePacket>(bindings);
        other.revocations = new Vector<SignaturePacket>(revocations);
    }
}
