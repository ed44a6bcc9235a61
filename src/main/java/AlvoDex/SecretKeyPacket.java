/*
 * Secret key packet (tag 5) over a Bouncy Castle PGPSecretKey: parses gpg's packets, builds new
 * keys from generated key pairs, unlocks the private key with a password and re-encrypts it under
 * a new one (iterated and salted S2K, SHA-1 check). A null or empty password means unprotected.
 */
package AlvoDex;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;

class SecretKeyPacket extends PublicKeyPacket {
    protected PGPSecretKey secretKey;
    /** A generated key pair waiting for setNewPassword, which builds the packet from it. */
    private AsymmetricCipherKeyPair keyPair;
    protected int algorithm;
    private Date created;
    private int cipherAlgorithm = SymmetricKeyAlgorithmTags.AES_128;
    private String currentPassword;

    public SecretKeyPacket() {
        super(PacketTags.SECRET_KEY);
    }

    SecretKeyPacket(int tag) {
        super(tag);
    }

    void load(byte[] body, int length) {
        this.body = Arrays.copyOf(body, length);
        org.bouncycastle.bcpg.SecretKeyPacket packet = (org.bouncycastle.bcpg.SecretKeyPacket) readBcPacket();
        setPublicKey(packet.getPublicKeyPacket());
        secretKey = new PGPSecretKey(packet, publicKey);
    }

    /** Takes a generated key pair; its creation time is fixed now and the algorithm follows its type. */
    public void setKeyParameters(Object keyParameters) {
        keyPair = (AsymmetricCipherKeyPair) keyParameters;
        created = new Date(System.currentTimeMillis() / 1000 * 1000);
        algorithm = keyPair.getPublic() instanceof RSAKeyParameters ? PublicKeyAlgorithmTags.RSA_GENERAL
            : keyPair.getPublic() instanceof DSAPublicKeyParameters ? PublicKeyAlgorithmTags.DSA
            : PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT;
    }

    public void setCipherAlgorithm(byte cipherAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
    }

    /**
     * Only version 4 keys can be made: a version 3 key cannot carry the self-signature with key
     * flags and expiration that createKey gives it (OpenPGP v3 signatures have no subpackets, and
     * Bouncy Castle makes v3 keys for RSA only).
     */
    public void setVersion(int version) {
        if (version != 4) {
            throw new PgpException(508, "Only version 4 keys can be created.");
        }
    }

    /** Not kept: only version 3 keys have a validity period, and setVersion refuses them. */
    public void setValidityPeriod(int days) {
    }

    public void setCurrentPassword(String password) {
        currentPassword = password;
    }

    /** Protects a new key with the password, or re-encrypts the key from the current password. */
    public void setNewPassword(String password) {
        try {
            if (keyPair != null) {
                BcPGPKeyPair pair = new BcPGPKeyPair(algorithm, keyPair, created);
                secretKey = new PGPSecretKey(pair.getPrivateKey(), pair.getPublicKey(), sha1(),
                    tag == PacketTags.SECRET_KEY, encryptor(password));
                keyPair = null;
            } else {
                secretKey = PGPSecretKey.copyWithNewPassword(secretKey, decryptor(currentPassword),
                    encryptor(password));
            }
            publicKey = secretKey.getPublicKey();
            body = firstBody(secretKey.getEncoded());
        } catch (PGPException | IOException ex) {
            throw new PgpException(ex, 130, "Cannot decrypt secret key.");
        }
    }

    /** The unlocked private key (a PGPPrivateKey). */
    public Object decryptSecretKey(String password) throws PgpCryptoException {
        try {
            return secretKey.extractPrivateKey(decryptor(password));
        } catch (PGPException ex) {
            throw new PgpCryptoException(ex.getMessage(), ex);
        }
    }

    /** The private key for signing; a wrong password raises 130. */
    PGPPrivateKey privateKey(String password) {
        try {
            return (PGPPrivateKey) decryptSecretKey(password);
        } catch (PgpCryptoException ex) {
            throw new PgpException(ex, 130, "Cannot decrypt secret key.");
        }
    }

    private static PGPDigestCalculator sha1() throws PGPException {
        return new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
    }

    private PBESecretKeyEncryptor encryptor(String password) throws PGPException {
        return StringUtil.isNullOrEmpty(password) ? null
            : new BcPBESecretKeyEncryptorBuilder(cipherAlgorithm, sha1(), 0x60).build(password.toCharArray());
    }

    private static PBESecretKeyDecryptor decryptor(String password) throws PGPException {
        return StringUtil.isNullOrEmpty(password) ? null
            : new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(password.toCharArray());
    }
}
