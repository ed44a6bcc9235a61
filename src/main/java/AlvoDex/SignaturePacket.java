/*
 * Signature packet (tag 2) over a Bouncy Castle PGPSignature. Parsed signatures are read through
 * their hashed subpackets. New ones take their type, algorithms and subpackets from the setters, then
 * one sign* call hashes what the type requires (OpenPGP): a user id with its key (16-19), a primary
 * key and subkey (24, 40), a key alone (31, 32) or document data (0).
 */
package AlvoDex;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.bcpg.SignatureSubpacketTags;
import org.bouncycastle.bcpg.sig.RevocationKey;
import org.bouncycastle.bcpg.sig.RevocationKeyTags;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

class SignaturePacket extends PgpPacket {
    private PGPSignature signature;
    private int type;
    private int hashAlgorithm;
    private int keyAlgorithm;
    private int keyFlags = -1;
    private int keyExpiration;
    private int revocationCode = -1;
    private String revocationReason;
    private byte[] revokerFingerprint;
    private boolean sensitive;
    private Boolean revocable;
    private PGPSignature renewed;

    private interface Hashing {
        PGPSignature sign(PGPSignatureGenerator generator) throws PGPException;
    }

    public SignaturePacket() {
        super(PacketTags.SIGNATURE);
    }

    void load(byte[] body, int length) {
        super.load(body, length);
        try {
            signature = new PGPSignature(bcInput());
        } catch (IOException | PGPException ex) {
            throw new PgpException(ex, 117, "Invalid key data. " + ex.getMessage());
        }
    }

    /** The newest of the signatures, the later one in the list on a tie; null for none. */
    static SignaturePacket newest(Vector<SignaturePacket> signatures) {
        SignaturePacket res = null;
        for (SignaturePacket sig : signatures) {
            if (res == null || sig.getCreationTime() >= res.getCreationTime()) {
                res = sig;
            }
        }
        return res;
    }

    /**
     * A new signature of the type to replace old, a self-signature: old's subpackets, hashed and
     * unhashed, with a new creation time, issuer and expiration, and old's hash algorithm (SHA-256
     * without old). Sign it next.
     */
    static SignaturePacket renewal(SignaturePacket old, int type, int expiration, SecretKeyPacket signer) {
        SignaturePacket sig = new SignaturePacket();
        sig.setType(type);
        sig.renewed = old != null ? old.signature : null;
        sig.setHashAlgorithm((byte) (old != null ? old.getHashAlgorithm() : HashAlgorithmTags.SHA256));
        sig.setKeyExpiration(expiration);
        sig.setKeyAlgorithm(signer.getAlgorithm());
        return sig;
    }

    public int getType() {
        return signature != null ? signature.getSignatureType() : type;
    }

    /** Creation time in seconds since the epoch. */
    public long getCreationTime() {
        return signature.getCreationTime().getTime() / 1000;
    }

    public byte[] getIssuerKeyId() {
        return keyIdBytes(signature.getKeyID());
    }

    int getHashAlgorithm() {
        return signature.getHashAlgorithm();
    }

    /** The hashed subpackets; empty for a version 3 signature. */
    PGPSignatureSubpacketVector getHashed() {
        PGPSignatureSubpacketVector res = signature.getHashedSubPackets();
        return res != null ? res : new PGPSignatureSubpacketGenerator().generate();
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Not kept: the signature is made with the type of setType. */
    public void setOriginalType(int originalType) {
    }

    public void setHashAlgorithm(byte hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public void setKeyAlgorithm(int keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm & 0xFF;
    }

    public void setKeyFlags(int keyFlags) {
        this.keyFlags = keyFlags;
    }

    /** Seconds after key creation; 0 writes no expiration. */
    public void setKeyExpiration(int keyExpiration) {
        this.keyExpiration = keyExpiration;
    }

    public void setRevocationCode(int revocationCode) {
        this.revocationCode = revocationCode;
    }

    public void setRevocationReason(String revocationReason) {
        this.revocationReason = revocationReason;
    }

    public void setRevokerFingerprint(byte[] fingerprint, int length) {
        revokerFingerprint = java.util.Arrays.copyOf(fingerprint, length);
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public void setRevocable(boolean revocable) {
        this.revocable = revocable;
    }

    public void signUserIdCertification(SecretKeyPacket signer, PublicKeyPacket certified,
            String password, UserIdPacket userId) {
        sign(signer, password, gen -> gen.generateCertification(userId.getUserId(), certified.publicKey));
    }

    /** Binds target to the signer's key (24), or signs target alone (31, 32). */
    public void signKey(SecretKeyPacket signer, String password, PublicKeyPacket target) {
        signKeyCertification(signer, signer, password, target);
    }

    /** Binds target to primary (24, 40), or signs target alone (31, 32). */
    public void signKeyCertification(SecretKeyPacket signer, PublicKeyPacket primary,
            String password, PublicKeyPacket target) {
        if (type == PGPSignature.SUBKEY_BINDING || type == PGPSignature.SUBKEY_REVOCATION) {
            sign(signer, password, gen -> gen.generateCertification(primary.publicKey, target.publicKey));
        } else {
            sign(signer, password, gen -> gen.generateCertification(target.publicKey));
        }
    }

    public void signContext(SecretKeyPacket signer, String password, SignatureContext context) {
        sign(signer, password, gen -> {
            gen.update(context.getData());
            return gen.generate();
        });
    }

    private void sign(SecretKeyPacket signer, String password, Hashing hashing) {
        try {
            PGPSignatureGenerator gen = new PGPSignatureGenerator(
                new BcPGPContentSignerBuilder(keyAlgorithm, hashAlgorithm), signer.publicKey);
            gen.init(type, signer.privateKey(password));
            PGPSignatureSubpacketGenerator sub = new PGPSignatureSubpacketGenerator(
                renewed != null ? renewed.getHashedSubPackets() : null);
            PGPSignatureSubpacketGenerator unhashed = new PGPSignatureSubpacketGenerator(
                renewed != null ? renewed.getUnhashedSubPackets() : null);
            for (int tag : new int[] {SignatureSubpacketTags.KEY_EXPIRE_TIME,
                    SignatureSubpacketTags.ISSUER_KEY_ID, SignatureSubpacketTags.ISSUER_FINGERPRINT}) {
                sub.removePacketsOfType(tag);
                unhashed.removePacketsOfType(tag);
            }
            sub.setSignatureCreationTime(true, new Date());
            sub.setIssuerFingerprint(false, signer.publicKey);
            if (keyFlags >= 0) {
                sub.setKeyFlags(false, keyFlags);
            }
            if (keyExpiration != 0) {
                sub.setKeyExpirationTime(false, keyExpiration & 0xFFFFFFFFL);
            }
            if (revocationCode >= 0) {
                sub.setRevocationReason(false, (byte) revocationCode,
                    revocationReason != null ? revocationReason : "");
            }
            if (revokerFingerprint != null) {
                sub.addCustomSubpacket(new RevocationKey(false, sensitive
                    ? RevocationKeyTags.CLASS_DEFAULT | RevocationKeyTags.CLASS_SENSITIVE
                    : RevocationKeyTags.CLASS_DEFAULT, keyAlgorithm, revokerFingerprint));
            }
            if (revocable != null) {
                sub.setRevocable(false, revocable);
            }
            gen.setHashedSubpackets(sub.generate());
            gen.setUnhashedSubpackets(unhashed.generate());
            signature = hashing.sign(gen);
            body = firstBody(signature.getEncoded());
        } catch (PGPException | IOException ex) {
            throw new PgpException(ex, 508, "Cannot create signature: " + ex.getMessage());
        }
    }

    /** Checks a document signature made by key. */
    public boolean verify(PublicKeyPacket key, SignatureContext context) {
        try {
            signature.init(new BcPGPContentVerifierBuilderProvider(), key.publicKey);
            signature.update(context.getData());
            return signature.verify();
        } catch (ClassCastException ex) {
            // a key of another algorithm than the signature's
            return false;
        } catch (PGPException ex) {
            throw new PgpException(ex);
        }
    }

    /**
     * Checks a signature by signer over certifiedPrimary and text: a user id or attribute, a subkey,
     * or nothing (a signature on the key itself).
     */
    public boolean verifyCertification(PublicKeyPacket signer, PublicKeyPacket certifiedPrimary,
            PgpPacket text) {
        try {
            signature.init(new BcPGPContentVerifierBuilderProvider(), signer.publicKey);
            if (text instanceof UserIdPacket) {
                return signature.verifyCertification(text.getBody(), certifiedPrimary.publicKey);
            } else if (text instanceof UserAttributePacket) {
                return signature.verifyCertification(((UserAttributePacket) text).getSubpackets(),
                    certifiedPrimary.publicKey);
            } else if (text instanceof PublicKeyPacket) {
                return signature.verifyCertification(certifiedPrimary.publicKey,
                    ((PublicKeyPacket) text).publicKey);
            }
            return signature.verifyCertification(certifiedPrimary.publicKey);
        } catch (PGPException ex) {
            throw new PgpException(ex);
        }
    }
}
