/*
 * Public key packet (tag 6, or 14 for a public subkey) over a Bouncy Castle PGPPublicKey: version,
 * algorithm, dates, sizes, fingerprint and key id, and the session-key encryptor for the key.
 */
package AlvoDex;

import java.io.IOException;
import java.math.BigInteger;
import org.bouncycastle.bcpg.BCPGKey;
import org.bouncycastle.bcpg.DSAPublicBCPGKey;
import org.bouncycastle.bcpg.ElGamalPublicBCPGKey;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.bcpg.RSAPublicBCPGKey;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;

class PublicKeyPacket extends PgpPacket {
    protected PGPPublicKey publicKey;

    public PublicKeyPacket() {
        super(PacketTags.PUBLIC_KEY);
    }

    PublicKeyPacket(int tag) {
        super(tag);
    }

    void load(byte[] body, int length) {
        super.load(body, length);
        setPublicKey((org.bouncycastle.bcpg.PublicKeyPacket) readBcPacket());
    }

    protected void setPublicKey(org.bouncycastle.bcpg.PublicKeyPacket packet) {
        try {
            publicKey = new PGPPublicKey(packet, new BcKeyFingerprintCalculator());
        } catch (PGPException ex) {
            throw new PgpException(ex, 117, "Invalid key data. " + ex.getMessage());
        }
    }

    /** Length of the public key part, which starts the body of a secret key packet too. */
    public int getPublicBodyLength() {
        try {
            return publicKey.getPublicKeyPacket().getEncodedContents().length;
        } catch (IOException ex) {
            throw new PgpException(ex);
        }
    }

    public int getVersion() {
        return publicKey.getVersion();
    }

    public byte getAlgorithm() {
        return (byte) publicKey.getAlgorithm();
    }

    /** Creation time in seconds since the epoch. */
    public long getCreationTime() {
        return publicKey.getCreationTime().getTime() / 1000;
    }

    /** Validity period in days of a version 3 key. */
    public int getValidityPeriod() {
        return publicKey.getValidDays();
    }

    public int getBitStrength() {
        return publicKey.getBitStrength();
    }

    /** Byte length of the modulus (RSA) or prime (DSA, ElGamal); of the strength otherwise. */
    public int getKeyByteLength() {
        BCPGKey key = publicKey.getPublicKeyPacket().getKey();
        BigInteger m = key instanceof RSAPublicBCPGKey ? ((RSAPublicBCPGKey) key).getModulus()
            : key instanceof DSAPublicBCPGKey ? ((DSAPublicBCPGKey) key).getP()
            : key instanceof ElGamalPublicBCPGKey ? ((ElGamalPublicBCPGKey) key).getP() : null;
        return ((m != null ? m.bitLength() : getBitStrength()) + 7) / 8;
    }

    public void writeFingerprintBytes(TextBuffer output) {
        byte[] fingerprint = publicKey.getFingerprint();
        output.appendBytes(fingerprint, fingerprint.length);
    }

    public void writeKeyIdBytes(TextBuffer output) {
        output.appendBytes(keyIdBytes(publicKey.getKeyID()), 8);
    }

    /** The generator that encrypts a session key to this key. */
    public Object getEncryptedSecretKey() throws PgpCryptoException {
        if (!publicKey.isEncryptionKey()) {
            throw new PgpCryptoException("Algorithm " + publicKey.getAlgorithm() + " cannot encrypt.", null);
        }
        return new BcPublicKeyKeyEncryptionMethodGenerator(publicKey);
    }
}
