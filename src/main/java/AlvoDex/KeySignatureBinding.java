/*
 * A signature made directly on a primary key (direct-key 31, key revocation 32). Reads the
 * revocation reason and a designated revoker from the hashed subpackets.
 */
package AlvoDex;

import org.bouncycastle.bcpg.sig.RevocationKey;
import org.bouncycastle.bcpg.sig.RevocationReason;
import org.bouncycastle.openpgp.PGPSignature;

class KeySignatureBinding implements Cloneable {
    private SignaturePacket signature;

    /** The key is not kept: every query here is answered from the signature. */
    public void setSignature(PublicKeyPacket key, SignaturePacket signature) {
        this.signature = signature;
    }

    public SignaturePacket getSignaturePacket() {
        return signature;
    }

    /** Not kept, as the key of setSignature. */
    public void setPrimaryKey(PublicKeyPacket primaryKey) {
    }

    /** The status (0 parsed, 2 made here) is not kept: a revocation is found by its type. */
    public void setStatus(int status) {
    }

    public boolean isRevocation() {
        return signature.getType() == PGPSignature.KEY_REVOCATION;
    }

    /** The reason code of subpacket 29, 0 when absent. */
    public int getRevocationCode() {
        RevocationReason reason = signature.getHashed().getRevocationReason();
        return reason != null ? reason.getRevocationReason() & 0xFF : 0;
    }

    /** True when time (seconds) is before this signature was made. */
    public boolean isValidAt(long time) {
        return time < signature.getCreationTime();
    }

    /** The issuer key id as 16 hex characters. */
    public String getSignerKeyId() {
        TextBuffer res = new TextBuffer();
        PgpUtil.toHex(signature.getIssuerKeyId(), 8, res);
        return res.getText();
    }

    /** The fingerprint of the designated revoker when the signature names one, else the issuer key id. */
    public String getIssuerText() {
        RevocationKey[] revokers = signature.getHashed().getRevocationKeys();
        if (revokers.length == 0) {
            return getSignerKeyId();
        }
        TextBuffer res = new TextBuffer();
        byte[] fingerprint = revokers[0].getFingerprint();
        PgpUtil.toHex(fingerprint, fingerprint.length, res);
        return res.getText();
    }

    public void writeRevocationReason(TextBuffer output) {
        RevocationReason reason = signature.getHashed().getRevocationReason();
        if (reason != null) {
            output.append(reason.getRevocationDescription());
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
