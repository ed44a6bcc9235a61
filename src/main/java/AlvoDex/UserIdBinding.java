/*
 * A user id of a key ring with its signatures in the order read or made. Self-signatures (by the
 * ring's primary key) give the key flags, expiration and primary-uid flag, the newest one counting;
 * the others are certifications by other keys.
 */
package AlvoDex;

import java.util.Vector;
import org.bouncycastle.bcpg.SignatureSubpacketTags;
import org.bouncycastle.openpgp.PGPSignature;

class UserIdBinding implements Cloneable {
    private UserIdPacket userIdPacket;
    private PublicKeyPacket primaryKey;
    private Vector<SignaturePacket> signatures = new Vector<SignaturePacket>();
    private Vector<SignaturePacket> selfSignatures = new Vector<SignaturePacket>();

    public void setUserIdPacket(UserIdPacket userIdPacket) {
        this.userIdPacket = userIdPacket;
    }

    public UserIdPacket getUserIdPacket() {
        return userIdPacket;
    }

    public String getUserIdText() {
        return userIdPacket.getUserId();
    }

    public void setPrimaryKey(PublicKeyPacket primaryKey) {
        this.primaryKey = primaryKey;
    }

    /** The status (0 parsed, 2 made here) is not kept: nothing depends on it. */
    public void addSelfSignature(SignaturePacket sig, int status) {
        addCertification(sig, status);
        selfSignatures.add(sig);
    }

    public void addCertification(SignaturePacket sig, int status) {
        signatures.add(sig);
    }

    public void addSignaturePackets(Vector packets) {
        packets.addAll(signatures);
    }

    private SignaturePacket newestSelfSignature() {
        return SignaturePacket.newest(selfSignatures);
    }

    public int getKeyFlags() {
        SignaturePacket sig = newestSelfSignature();
        return sig != null ? sig.getHashed().getKeyFlags() : 0;
    }

    public boolean hasKeyFlags() {
        SignaturePacket sig = newestSelfSignature();
        return sig != null && sig.getHashed().hasSubpacket(SignatureSubpacketTags.KEY_FLAGS);
    }

    /** Seconds after key creation, 0 for none. */
    public int getKeyExpiration() {
        SignaturePacket sig = newestSelfSignature();
        return sig != null ? (int) sig.getHashed().getKeyExpirationTime() : 0;
    }

    /** The same relative seconds as getKeyExpiration. */
    public int getExpirationTime() {
        return getKeyExpiration();
    }

    /** A user id flagged primary wins; otherwise the one with the newer self-signature. */
    public boolean isPreferredOver(UserIdBinding other) {
        SignaturePacket mine = newestSelfSignature();
        SignaturePacket theirs = other.newestSelfSignature();
        boolean minePrimary = mine != null && mine.getHashed().isPrimaryUserID();
        boolean theirsPrimary = theirs != null && theirs.getHashed().isPrimaryUserID();
        if (minePrimary != theirsPrimary) {
            return minePrimary;
        }
        return mine != null && (theirs == null || mine.getCreationTime() > theirs.getCreationTime());
    }

    /** Replaces the self-signatures by a new one with the same subpackets and the new expiration. */
    public void updateExpiration(SecretKeyPacket signer, String password, int expiration) {
        SignaturePacket sig = SignaturePacket.renewal(newestSelfSignature(),
            PGPSignature.POSITIVE_CERTIFICATION, expiration, signer);
        sig.signUserIdCertification(signer, primaryKey != null ? primaryKey : signer, password, userIdPacket);
        signatures.removeAll(selfSignatures);
        selfSignatures.clear();
        addSelfSignature(sig, 2);
    }

    /** Issuer key id and date of the newest self-signature. */
    public void writeSignatureInfo(TextBuffer output) {
        writeSignerInfo(newestSelfSignature(), output);
    }

    /** Issuer and date of each user id revocation (type 48). */
    public void writeRevocationInfo(TextBuffer output) {
        for (SignaturePacket sig : signatures) {
            if (sig.getType() == PGPSignature.CERTIFICATION_REVOCATION) {
                writeSignerInfo(sig, output);
            }
        }
    }

    /** Key ids of the certifiers, comma separated. */
    public void writeCertifierInfo(TextBuffer output) {
        for (SignaturePacket sig : signatures) {
            if (!selfSignatures.contains(sig)) {
                if (output.length() > 0) {
                    output.append(", ");
                }
                PgpUtil.toHex(sig.getIssuerKeyId(), 8, output);
            }
        }
    }

    private static void writeSignerInfo(SignaturePacket sig, TextBuffer output) {
        if (sig == null) {
            return;
        }
        if (output.length() > 0) {
            output.append(", ");
        }
        PgpUtil.toHex(sig.getIssuerKeyId(), 8, output);
        output.append(" ");
        PgpUtil.formatDate(sig.getCreationTime(), "dd-MMM-yyyy HH:mm:ss", output);
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        UserIdBinding res = (UserIdBinding) super.clone();
        res.signatures = (Vector<SignaturePacket>) signatures.clone();
        res.selfSignatures = (Vector<SignaturePacket>) selfSignatures.clone();
        return res;
    }
}
