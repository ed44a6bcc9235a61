/*
 * The recipient key of an encrypted message: its key id, the encryptor for messages to
 * the key (from exportSecretKey) and the unlocked private key (from unlockSecretKey). encrypt and
 * decrypt run OpenPGP public-key encrypted messages (AES-128 with integrity packet) through them.
 */
package AlvoDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.operator.PGPKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;

class KeyOutputStream {
    private byte[] keyId;
    private Object encryptedSecretKey;
    private Object secretKey;

    public void setKeyId(byte[] keyId, int length) {
        this.keyId = java.util.Arrays.copyOf(keyId, length);
    }

    public byte[] getKeyId() {
        return keyId;
    }

    /** Not kept: the encryptor and the private key carry their algorithm. */
    public void setAlgorithm(int algorithm) {
    }

    public void setEncryptedSecretKey(Object encryptedSecretKey) {
        this.encryptedSecretKey = encryptedSecretKey;
    }

    public void setSecretKey(Object secretKey) {
        this.secretKey = secretKey;
    }

    /** An OpenPGP message holding data, encrypted to the exported key. */
    public byte[] encrypt(byte[] data) throws IOException, PGPException {
        PGPEncryptedDataGenerator gen = new PGPEncryptedDataGenerator(
            new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128).setWithIntegrityPacket(true));
        gen.addMethod((PGPKeyEncryptionMethodGenerator) encryptedSecretKey);
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        OutputStream encrypted = gen.open(res, new byte[4096]);
        OutputStream literal = new PGPLiteralDataGenerator().open(encrypted, PGPLiteralData.BINARY, "",
            data.length, new Date());
        literal.write(data);
        literal.close();
        encrypted.close();
        return res.toByteArray();
    }

    /** The data of an OpenPGP message encrypted to the unlocked key. */
    public byte[] decrypt(byte[] message) throws IOException, PGPException {
        BcPGPObjectFactory factory = new BcPGPObjectFactory(message);
        Object next = factory.nextObject();
        if (!(next instanceof PGPEncryptedDataList)) {
            next = factory.nextObject();
        }
        for (Object item : (PGPEncryptedDataList) next) {
            PGPPublicKeyEncryptedData data = (PGPPublicKeyEncryptedData) item;
            if (data.getKeyID() != ((PGPPrivateKey) secretKey).getKeyID()) {
                continue;
            }
            Object content = new BcPGPObjectFactory(data.getDataStream(
                new BcPublicKeyDataDecryptorFactory((PGPPrivateKey) secretKey))).nextObject();
            if (content instanceof PGPCompressedData) {
                content = new BcPGPObjectFactory(((PGPCompressedData) content).getDataStream()).nextObject();
            }
            InputStream in = ((PGPLiteralData) content).getInputStream();
            return in.readAllBytes();
        }
        throw new PGPException("Message not encrypted to key.");
    }
}
