/*
 * Holds one OpenPGP key ring: a primary key packet, the signatures made directly on it, user ids
 * and user attributes with their signatures, and subkeys with their binding or revocation
 * signatures. parseKeyRings builds rings from a packet list with a small state machine, and
 * collectPackets writes them back in the same order. Operations that create keys, certify, revoke
 * or change expiration find a signing key through findKeyForUser, sign a new SignaturePacket and
 * append it to the matching list. Most of these call checkNotRevoked before signing. Many methods
 * read userIds element 0 as the source of key flags and expiration, so they assume at least one
 * user id exists.
 */
package AlvoDex;

import java.util.Vector;
import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.sig.KeyFlags;
import org.bouncycastle.bcpg.sig.RevocationReasonTags;
import org.bouncycastle.openpgp.PGPSignature;

/**
 * This class represents OpenPGP Secret Key Ring.
 */
class PgpSecretKeyRing extends PgpKeyBase {

    /**
     * Stays null until parsing or createKey fills it. It is a SecretKeyPacket when built from
     * packet tag 5 or by createKey, and a PublicKeyPacket otherwise. Casts to SecretKeyPacket are
     * guarded by hasSecretKey.
     */
    private PublicKeyPacket primaryKey;
    /**
     * Subkey at position i is key index i + 1 in findKeyIndex and findKeyForUser, because index 0
     * is reserved for the primary key.
     */
    private Vector<SubkeyBinding> subkeys;
    /**
     * Element 0 supplies key flags, expiration and signature info for the whole ring, so callers
     * reading it throw when the list is empty.
     */
    private Vector<UserIdBinding> userIds;
    /**
     * Holds signatures made directly on the primary key, such as revocations and revoker
     * designations. The first entry whose isRevocation is true is treated as the ring's revocation
     * everywhere.
     */
    private Vector<KeySignatureBinding> directSignatures;
    private Vector<UserAttributeBinding> userAttributes;
    private boolean dirty;
    /**
     * Cached primary user id text. An empty buffer means "not yet computed", so
     * updatePrimaryUserIds(false) recomputes it while it stays empty.
     */
    private TextBuffer primaryUserId;
    /**
     * Comma-separated texts of every user id except the selected primary. It is always rebuilt
     * together with primaryUserId.
     */
    private TextBuffer otherUserIds;

    /**
     * Constructor
     */
    public PgpSecretKeyRing() {
        // A new ring has empty lists and no primary key, so isEmpty is true until parseKeyRings or
        // createKey assigns primaryKey.
        primaryUserId = new TextBuffer();
        otherUserIds = new TextBuffer();
        subkeys = new Vector<SubkeyBinding>();
        userIds = new Vector<UserIdBinding>();
        directSignatures = new Vector<KeySignatureBinding>();
        userAttributes = new Vector<UserAttributeBinding>();
        primaryKey = null;
        dirty = false;
    }

    /**
     * Gets a value indicating whether the key has secret key.
     * @return the result
     */
    public boolean hasSecretKey() {
        // Tag 5 is the OpenPGP secret-key packet. Rings parsed from public-key packets, and
        // destinations of copyTo, report false.
        return (primaryKey != null && primaryKey.getPacketTag() == PacketTags.SECRET_KEY);
    }

    /**
     * Gets a value indicating if the key ring is empty.
     * @return true if key ring is empty; otherwise false
     */
    public boolean isEmpty() {
        return (primaryKey == null);
    }

    /**
     * Gets a value indicating if the a key ring is revoked. 
     * @return true if revoked; otherwise false
     */
    public boolean isRevoked() {
        return (primaryKey == null && findRevocationIndex() >= 0);
    }

    /**
     * Writes the creation date of the primary key.
     * @param output the output text
     */
    public void writeCreationDate(TextBuffer output) {
        // Formats as day, abbreviated month, year and 24-hour time. Throws if primaryKey is still
        // null.
        PgpUtil.formatDate(primaryKey.getCreationTime(), "dd-MMM-yyyy HH:mm:ss", output);
    }

    /**
     * Writes the date derived from the expiration and the creation time
     * of the primary key.
     * @param output the output text
     */
    public void writeExpirationDate(TextBuffer output) {
        // Version 4 keys keep their expiration in the first user id's self-signature. Version 3
        // keys carry a validity period in the key packet, which toExpiration converts. Any other
        // version is rejected with code 508.
        if (primaryKey.getVersion() == 4) {
            PgpUtil.formatExpirationDate(userIds.get(0).getKeyExpiration(), 
                primaryKey.getCreationTime(), output);
        } else if (primaryKey.getVersion() == 3) {
            PgpUtil.formatExpirationDate(
                PgpUtil.toExpiration(primaryKey.getValidityPeriod()),
                primaryKey.getCreationTime(), output);
        } else {
            throw new PgpException(508,
	            "Unknown version, should not happen!");
        }
    }

    /**
     * Writes the key identifier.
     * @param output the output text
     */
    public void writeKeyId(TextBuffer output) {
        TextBuffer temp;

        // Scratch buffer for the raw fingerprint bytes before they are hex-encoded into output.
        temp = new TextBuffer();
        // In the revoked case the work is delegated, so output receives the signer key id of the
        // revocation instead of the fingerprint.
        if (isRevoked()) {
            writeRevokerKeyId(output);
        } else {
            primaryKey.writeFingerprintBytes(temp);
            PgpUtil.toHex(temp.getBytes(), temp.length(), output);
        }
    }

    /**
     * Writes the revoker identifier if revoked; otherwise the key identifier.
     * @param output the output text
     */
    public void writeRevokerKeyId(TextBuffer output) {
        TextBuffer temp;

        temp = new TextBuffer();
        if (isRevoked()) {
            // Takes the signer key id of the first revocation found in directSignatures, and
            // replaces rather than appends to the output text.
            output.setText(directSignatures.get(findRevocationIndex()).getSignerKeyId());
        } else {
            // Uses the primary key's short key id, not the fingerprint used by writeKeyId.
            primaryKey.writeKeyIdBytes(temp);
            PgpUtil.toHex(temp.getBytes(), temp.length(), output);
        }
    }


    /** 
     * Writes non-primary user identities.
     * @param output the output text
     */
    public void writeOtherUserIds(TextBuffer output) {
        // Passing false reuses the cached texts whenever a primary user id has already been
        // computed.
        updatePrimaryUserIds(false);
        // Appends to output without clearing it first.
        output.appendChars(otherUserIds.getText(), otherUserIds.length());
    }


    /**
     * Gets algorithm name of the key.
     * @return algorithm name of the key
     */
    public String getAlgorithmName() {
        // Keys of version 3 or lower are always reported under algorithm -1, whatever algorithm
        // their packet holds.
        if (primaryKey.getVersion() <= 3) {
            return PgpUtil.getAlgorithmName(-1);
        }
        return PgpUtil.getAlgorithmName(primaryKey.getAlgorithm());
    }

    /**
     * Gets the key strength in bits.
     * @return the key strength
     */
    public int getKeyStrength() {
        return primaryKey.getBitStrength();
    }

    /**
     * Gets the key size in bits.
     * @return the key size
     */
    public int getKeySize() {
        // Byte length times 8. For example, 256 bytes gives 2048. This can differ from
        // getKeyStrength, which asks the packet directly.
        return primaryKey.getKeyByteLength() * 8;
    }

    /**
     * Gets the key capabilities.
     * @return the capabilities
     */
    public int getKeyFlags() {
        // Union of the first user id's flags and every subkey's flags, revoked subkeys included.
        // For example, primary flags 2 and a subkey with 12 give 14.
        int res = userIds.get(0).getKeyFlags();
        for (int i = 0; i < subkeys.size(); i++) {
            res |= subkeys.get(i).getKeyFlags();
        }
        return res;
    }

    /**
     * Gets the expiration time primary key.
     * @return the expiration time
     */
    public int getExpirationTime() {
        // Read from the first user id only, and throws when there are no user ids.
        return userIds.get(0).getExpirationTime();
    }

    /**
     * Writes primary user id.
     * @param output the output text
     */
    public void writePrimaryUserId(TextBuffer output) {
        // Same lazy refresh as writeOtherUserIds, so both read one consistent selection.
        updatePrimaryUserIds(false);
        output.appendChars(primaryUserId.getText(), primaryUserId.length());
    }
    

    /**
     * Writes the signature info of the first user id.
     * @param output the output text
     */
    public void writeUserIdSignature(TextBuffer output) {
        userIds.get(0).writeSignatureInfo(output);
    }


    /**
     * Writes the revocation info of the first user id.
     * @param output the output text
     */
    public void writeUserIdRevocation(TextBuffer output) {
        userIds.get(0).writeRevocationInfo(output);
    }


    /**
     * Writes the certifier info of the first user id.
     * @param output the output text
     */
    public void writeCertifierInfo(TextBuffer output) {
        userIds.get(0).writeCertifierInfo(output);
    }


    /**
     * Writes the signer ids of the direct signatures which are not 
     * revocations.
     * @param output the output text
     */
    public void writeDirectSignerIds(TextBuffer output) {
        TextBuffer temp;
        KeySignatureBinding sig;

        // One scratch buffer is reused for every signature; setText replaces its content each
        // time.
        temp = new TextBuffer();
        for (int i = 0; i < directSignatures.size(); i++) {
            sig = directSignatures.get(i);
            // Revocations are left out, so only the other direct signatures, such as revoker
            // designations, are listed.
            if (!sig.isRevocation()) {
                // The separator depends on output's existing length, so text already in output
                // before the call is also followed by ", ".
                if (output.length() > 0) {
                    output.append(", ");
                }
                temp.setText(sig.getIssuerText());
                // Issuer text is normalized before being added to the list.
                PgpUtil.normalizeText(temp);
                output.append(temp.getText());
            }
        }
    }
    

    /**
     * Gets a value indicating whether the key has revocation certificate.
     * @return true if revoked; otherwise false
     */
    public boolean hasRevocation() {
        return (findRevocationIndex() >= 0);
    }


    /**
     * Gets the code of revocation.
     * @return the revocation code if exist; otherwise 0
     */
    public int getRevocationCode() {
        // Returns 0 when no revocation exists, so a real code of 0 cannot be told apart from "not
        // revoked".
        if (!hasRevocation()) {
            return 0;
        }
        // Reads the code of the first revocation only.
        return directSignatures.get(findRevocationIndex()).getRevocationCode();
    }


    /**
     * Writes the revocation reason; the output is cleared first.
     * @param output the output text
     */
    public void writeRevocationReason(TextBuffer output) {
        // Cleared even when there is no revocation, so the caller always gets an empty buffer in
        // that case.
        output.clear();
        if (!hasRevocation()) {
            return;
        }
        directSignatures.get(findRevocationIndex()).
            writeRevocationReason(output);
    }


    /**
     * Gets subkey list.
     * @return the subkey list
     */
    public Vector getSubkeys() {
        // Returns the live Vector, so callers that add or remove entries change this ring
        // directly.
        return subkeys;
    }

    /**
     * Gets userId list.
     * @return the userId list
     */
    public Vector getUserIds() {
        return userIds;
    }


    /**
     * Gets direct signature list.
     * @return the direct signature list
     */
    public Vector getDirectSignatures() {
        return directSignatures;
    }


    /**
     * Duplicates the key ring; the primary key is copied as a public key 
     * packet.
     * @param dest the destination of duplication
     */
    public void copyTo(PgpSecretKeyRing dest) {
        // The destination's primary key is rebuilt from the public part of the body only, so the
        // copy has no secret material and hasSecretKey returns false on it. The destination lists
        // are appended to, not cleared, so dest should start empty.
        dest.primaryKey = new PublicKeyPacket();
        dest.primaryKey.load(primaryKey.getBody(), primaryKey.getPublicBodyLength());
        // Any exception from copying a subkey or cloning a binding is rethrown wrapped in
        // PgpException, which can leave dest partly filled.
        try {
            for (int i = 0; i < subkeys.size(); i++) {
                SubkeyBinding srcSubkey = subkeys.get(i);
                SubkeyBinding destSubkey = new SubkeyBinding();
                // User ids, direct signatures and attributes are cloned, while subkeys go through
                // SubkeyBinding.copyTo.
                srcSubkey.copyTo(destSubkey, true);
                dest.subkeys.add(destSubkey);
            }
            for (int i = 0; i < userIds.size(); i++) {
                dest.userIds.add(
                    (UserIdBinding) (userIds.get(i).clone()));
            }
            for (int i = 0; i < directSignatures.size(); i++) {
                dest.directSignatures.add(
                    (KeySignatureBinding) (directSignatures.get(i).clone()));
            }
            for (int i = 0; i < userAttributes.size(); i++) {
                dest.userAttributes.add(
                    (UserAttributeBinding) (userAttributes.get(i).clone()));
            }
        } catch (Exception ex) {
            throw new PgpException(ex);
        }
    }


    /**
     * Checks whether the key ring has specified user id.
     * @param userId the user id
     * @return true if the key ring has specified user id; otherwise false
     */
    public boolean hasUserId(String userId) {
        // findUserIdIndex returns -1 for null, empty or unmatched input, so those all give false.
        return (findUserIdIndex(userId) > -1);
    }

    /**
     * Checks whether the key ring has the specified key.
     * @return true if the key ring has the specified key; otherwise false
     * @param userId the key id
     */
    public boolean hasKey(String userId) {
        return (findKeyIndex(userId) > -1);
    }


    /**
     * Sets the password of the secret key.
     * @param password the password
     */
    public void setPassword(String password) {
        // The guard makes the cast below valid: tag 5 means primaryKey was built as a
        // SecretKeyPacket.
        if (!hasSecretKey()) {
            throw new PgpException(508,
	            "No secret key, should not happen!");
        }
        ((SecretKeyPacket) primaryKey).setCurrentPassword(password);
    }


    /**
     * Changes the password of the secret key.
     * @param oldPassword the old password
     * @param newPassword the new password
     */
    public void setPasswords(String oldPassword, String newPassword) {
        if (!hasSecretKey()) {
            throw new PgpException(508,
	            "No secret key, should not happen!");
        }
        // The current password is set before the new one, on the same packet.
        SecretKeyPacket secretKey = (SecretKeyPacket) this.primaryKey;
        secretKey.setCurrentPassword(oldPassword);
        secretKey.setNewPassword(newPassword);
    }


    /**
     * Adds a user id signed by the secret key of the other key ring.
     * @param otherKeyRing the other key ring with secret key.
     * @param password the password
     * @param sigType the signature type
     * @param userId the user id to add
     */
    public void certifyUserId(PgpSecretKeyRing otherKeyRing, 
        String password, byte sigType, String userId) {
        // The other ring must hold a secret primary key, because that key signs the new user id.
        if (otherKeyRing == null || !otherKeyRing.hasSecretKey()) {
            throw new PgpException(508,
	            "No secret key, should not happen!");
        }

        UserIdBinding primaryBinding;
        // The new user id gets the same expiration as the first user id's self-signature.
        primaryBinding = userIds.get(0);
        // Flags come from getKeyFlags, the union over the whole ring. addUserIdSignature rejects
        // them unless bit 2 is set.
        addUserIdSignature(userId, 
	        (SecretKeyPacket) otherKeyRing.primaryKey, password,
            getKeyFlags(), sigType, primaryBinding.getKeyExpiration());

        // Forced refresh, because the cached texts would otherwise ignore the user id just added.
        updatePrimaryUserIds(true);
    }

    /**
     * Creates a user id packet and a type 19 (positive certification) signature carrying the flags
     * and expiration. It signs with certKey, attaches the result as a self-signature with status 2
     * and appends the binding. For example, flags 12 are rejected while 3 pass, since only bit 2
     * is tested.
     */
    private void addUserIdSignature(String userId, 
        SecretKeyPacket certKey, String password, 
        int certFlags, byte sigType, int expiration) {
        if ((certFlags & KeyFlags.SIGN_DATA) == 0) {
            throw new PgpException(508,
	            "The key cannot be used to signature, should not happen!");
        }
        // With check time 0, any revocation of this ring throws, whatever its code.
        checkNotRevoked(0);

        UserIdBinding binding;
        UserIdPacket userIdPacket;
        SignaturePacket sig;

        userIdPacket = new UserIdPacket();
        userIdPacket.setUserId(userId);
        binding = new UserIdBinding();
        binding.setUserIdPacket(userIdPacket);
        sig = new SignaturePacket();
        sig.setType(PGPSignature.POSITIVE_CERTIFICATION);
        sig.setOriginalType(PGPSignature.POSITIVE_CERTIFICATION); 
        sig.setKeyFlags(certFlags);
        sig.setHashAlgorithm(sigType);
        sig.setKeyExpiration(expiration);
        sig.setKeyAlgorithm(certKey.getAlgorithm());
        sig.signUserIdCertification(certKey, primaryKey, password, userIdPacket);
        binding.addSelfSignature(sig, 2);
        userIds.add(binding);
    }


    /**
     * Set expiration.
     * @param otherKeyRing the other key ring with secret key.
     * @param password the password
     * @param expiration the new expiration
     */
    public void setKeyExpiration(PgpSecretKeyRing otherKeyRing, 
        String password, int expiration) {
        if (otherKeyRing == null || !otherKeyRing.hasSecretKey()) {
            throw new PgpException(508,
                "No secret key, should not happen!");
        }

        // The signing ring must not be revoked. This ring's own revocation is not checked here.
        otherKeyRing.checkNotRevoked(0);

        SecretKeyPacket sKey;

        // The "*" lookup with signing true takes the primary key if it may sign, otherwise the
        // first unrevoked subkey that may sign. It returns null when none qualifies.
        sKey = (SecretKeyPacket) otherKeyRing.findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }
        // Every user id and every subkey is re-signed with the same key and password, so all of
        // them end up with one expiration.
        for (int i = 0; i < userIds.size(); i++) {
            userIds.get(i).updateExpiration(sKey, password, expiration);
        }
        for (int i = 0; i < subkeys.size(); i++) {
            subkeys.get(i).updateExpiration(sKey, password, expiration);
        }
    }


    /**
     * Writes the secret key info to the output.
     * @param format the format
     * @param output the output stream
     */
    public void writeSecretKey(byte format, PacketOutputStream output) {
        // Only a ring holding a secret primary key may describe itself to the output.
        if (!hasSecretKey()) {
            throw new PgpException(508,
	            "No secret key, should not happen!");
        }
        checkNotRevoked(0);

        SecretKeyPacket sKey;
        TextBuffer temp;
        byte[] buf;

        // The key written is the signing key chosen by findKeyForUser, which may be a subkey
        // rather than the primary key.
        sKey = (SecretKeyPacket) findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }
        temp = new TextBuffer();
        // Header fields are written in order: format, algorithm, flags fixed at 0, then the key id
        // bytes of the chosen key.
        output.writeFormat(format);
        output.writeAlgorithm(sKey.getAlgorithm());
        output.writeFlags(0);
        sKey.writeKeyIdBytes(temp);
        buf = temp.getBytes();
        output.writeKeyId(buf, temp.length());
    }


    /**
     * Create signature for the context.
     * @param context the signature context
     * @param sigType the signature type
     * @param signKeyPassword the password of signing key
     * @param sig the out parameter for the signature packet
     */
    public void createKeySignature(SignatureContext context,
            byte sigType, String signKeyPassword, SignaturePacket sig) {
        if (!hasSecretKey()) {
            throw new PgpException(508,
                "No secret key, should not happen!");
        }
        checkNotRevoked(0);

        SecretKeyPacket sKey;
        
        sKey = (SecretKeyPacket) findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }

        // Type 0 is the OpenPGP signature over binary document data. The type and algorithms are
        // set before signContext produces the signature.
        sig.setType(PGPSignature.BINARY_DOCUMENT);
        sig.setOriginalType(PGPSignature.BINARY_DOCUMENT);
        sig.setHashAlgorithm(sigType);
        sig.setKeyAlgorithm(sKey.getAlgorithm());
        sig.signContext(sKey, signKeyPassword, context);
    }

    /**
     * Verify the signature packet with specified key of the key ring.
     * @param sig the signature packet
     * @param keyId the key id or user id
     * @param sigContext the signature context
     * @return if verified, true
     */
    public boolean verifyWithKey(SignaturePacket sig, 
        String keyId, SignatureContext sigContext) {
        // A nonzero time lets checkNotRevoked weigh the signature's creation time against
        // revocations coded 1 or 3. Other revocations always throw.
        checkNotRevoked(sig.getCreationTime());

        PublicKeyPacket pubKey;

        // keyId may be a user id, a fingerprint or a key id, and it must resolve to a key allowed
        // to sign.
        pubKey = findKeyForUser(keyId, false, true);
        if (pubKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }

        // Returns whatever verify reports. A missing key throws code 128 above instead of
        // returning false.
        return sig.verify(pubKey, sigContext);
    }


    /**
     * Exports the secret key to specified output stream.
     * @param output The output stream
     */
    public void exportSecretKey(KeyOutputStream output) {
        PublicKeyPacket pkey;
        TextBuffer temp;

        checkNotRevoked(0);
        // getSecret true with signing false picks the first key that may encrypt. That is the
        // primary key first, then unrevoked subkeys.
        pkey = findKeyForUser("*", true, false);
        if (pkey == null) {
            throw new PgpException(128,
	        PgpUtil.getErrorMessage(128));
        }

        temp = new TextBuffer();
        pkey.writeKeyIdBytes(temp);
        // The key id and algorithm are recorded on output so that unlockSecretKey can later find
        // this same key from them.
        output.setKeyId(temp.getBytes(), temp.length());
        output.setAlgorithm(pkey.getAlgorithm());
        try {
            // A crypto failure while reading the encrypted key is rethrown as PgpException code
            // 123, keeping the cause.
            output.setEncryptedSecretKey(pkey.getEncryptedSecretKey());
        } catch (PgpCryptoException crex) {
            throw new PgpException(crex, 123,
	            "Cannot encrypt secret key.");
        }
    }


    /**
     * Unlocks the secret key identified by the key id of the output.
     * @param output The output stream
     * @param password the password
     */
    public void unlockSecretKey(KeyOutputStream output, String password) {
        if (!hasSecretKey()) {
            throw new PgpException(508,
	            "No secret key, should not happen!");
        }

        SecretKeyPacket skey;
        TextBuffer temp;

        temp = new TextBuffer();
        // The first 8 bytes of the key id stored in output are turned into hex text and used as
        // the lookup string. This matches the key chosen by exportSecretKey.
        PgpUtil.toHex(output.getKeyId(), 8, temp);
        checkNotRevoked(0);
        // The lookup uses the same encryption-capable filter as exportSecretKey, so a key id that
        // names only a signing key yields null and code 128.
        skey = (SecretKeyPacket) findKeyForUser(temp.getText(), true, false);
        if (skey == null) {
            throw new PgpException(128,
	        PgpUtil.getErrorMessage(128));
        }

        try {
            // Decryption failure, for example a wrong password, becomes PgpException code 130.
            output.setSecretKey(skey.decryptSecretKey(password));
        } catch (PgpCryptoException crex) {
            throw new PgpException(crex, 130, 
	            "Cannot decrypt secret key.");
        }
    }

    /**
     * Certifies the user ids of the key ring with the secret key of the 
     * other key ring.
     * @param otherKeyRing the other key ring.
     * @param password the password of secret key.
     * @param sigType the signature type
     * @param userId the user id, or "*" for all user ids.
     */
    public void certifyUserIds(PgpSecretKeyRing otherKeyRing, String password, 
        byte sigType, String userId) {
        if (otherKeyRing == null || !otherKeyRing.hasSecretKey()) {
            throw new PgpException(508,
                "No secret key, should not happen!");
        }

        UserIdBinding binding;
        SignaturePacket sig;
        int from;
        int to;
        TextBuffer temp;

        otherKeyRing.checkNotRevoked(0);

        from = 0;
        to = 0;
        temp = new TextBuffer();
        temp.setText(userId);
        // "*" selects the range [0, size). Any other value selects the single index [from, from +
        // 1). For example, with 3 user ids "*" certifies indexes 0 to 2.
        if (temp.isEqualTo("*")) {
            to = userIds.size();
        } else {
            from = findUserIdIndex(userId);
            if (from > -1) {
                to = from + 1;
            } else {
                // A user id not in this ring is rejected before any signing happens.
                throw new PgpException(508,
                    "No user id, should not happen!");
            }
        }

        otherKeyRing.checkNotRevoked(0);

        SecretKeyPacket sKey;

        // The certifying key is the other ring's signing key, which is the primary key or its
        // first unrevoked signing subkey.
        sKey = (SecretKeyPacket) otherKeyRing.findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }

        for (int i = from; i < to; i++) {
            binding = userIds.get(i);
            sig = new SignaturePacket();
            // Type 16 is the OpenPGP generic certification of a user id.
            sig.setType(PGPSignature.DEFAULT_CERTIFICATION);
            sig.setOriginalType(PGPSignature.DEFAULT_CERTIFICATION);
            sig.setHashAlgorithm(sigType);
            sig.setKeyAlgorithm(sKey.getAlgorithm());
            // The signature covers this ring's primary key and the user id packet, and it is made
            // with the other ring's key.
            sig.signUserIdCertification(sKey, primaryKey, password, binding.getUserIdPacket());
            // Stored as a certification with status 2, not as a self-signature.
            binding.addCertification(sig, 2);
        }
    }


    /**
     * Verifies a certification made by the other key ring.
     * @param otherKeyRing the other key ring.
     * @param sig the other signature packet.
     * @param text the packet need to verify.
     */
    public boolean certifyVerification(PgpSecretKeyRing otherKeyRing,
        SignaturePacket sig, PgpPacket text) {
        // Every failure returns false rather than throwing: a null signature, a signer revoked at
        // the signature's time, an issuer mismatch, or an exception during verification.
        if (sig == null) {
            return false;
        }
        try {
            otherKeyRing.checkNotRevoked(sig.getCreationTime());
        } catch (Exception ex) {
            return false;
        }

        TextBuffer temp;

        temp = new TextBuffer();
        otherKeyRing.primaryKey.writeKeyIdBytes(temp);
        // The signature's issuer key id must equal the other ring's primary key id, compared over
        // the length of that id.
        if (!temp.matchesBytes(sig.getIssuerKeyId(), temp.length())) {
            return false;
        }

        try {
            return sig.verifyCertification(otherKeyRing.primaryKey, primaryKey, text);
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Seals/Binds all key packets to primary key packet.
     */
    public void bindPrimaryKey() {
        // Hands the current primaryKey to every direct signature, user id and subkey binding, so
        // all of them refer to the same packet.
        for (int i = 0; i < directSignatures.size(); i++) {
            directSignatures.get(i).setPrimaryKey(primaryKey);
        }
        for (int i = 0; i < userIds.size(); i++) {
            userIds.get(i).setPrimaryKey(primaryKey);
        }
        for (int i = 0; i < subkeys.size(); i++) {
            subkeys.get(i).setPrimaryKey(primaryKey);
        }
    }


    /**
     * Revokes key.
     * @param otherKeyRing the other key ring.
     * @param password the password of secret key.
     * @param userId the key id of the key to revoke
     * @param sigType the signature type
     * @param reasonCode the revocation code
     * @param reason the revocation reason
     */
    public void revokeKey(PgpSecretKeyRing otherKeyRing, String password,
        String userId, byte sigType, int reasonCode, String reason) {
        SignaturePacket sig;
        boolean isSubkey;
        int index;
        TextBuffer temp;

        // A ring may carry only one revocation. A second attempt fails with code 139.
        if (findRevocationIndex() >= 0) {
            throw new PgpException(139,
                "The key is revoked already.");
        }
        if (otherKeyRing == null || !otherKeyRing.hasSecretKey()) {
            throw new PgpException(508,
                "No secret key, should not happen!");
        }
        otherKeyRing.checkNotRevoked(0);

        // When userId is not one of the other ring's keys, the other ring's key id must match the
        // issuer of one of this ring's direct signatures. Otherwise the call fails with code 140.
        if (!otherKeyRing.hasKey(userId)) {
            temp = new TextBuffer();
            otherKeyRing.writeKeyId(temp);
            if (!isRevoker(temp.getText())) {
                throw new PgpException(140,
                    "The secret key is not revoker of target key."); 
            }
        }

        SecretKeyPacket sKey;

        sKey = (SecretKeyPacket) otherKeyRing.findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }

        sig = new SignaturePacket();
        // Index 0 is the primary key and i >= 1 is subkeys[i - 1]. An index of -1 also takes the
        // primary branch, because isSubkey is false for it.
        index = findKeyIndex(userId);
        isSubkey = index >= 1;
        // Types 40 and 32 are the OpenPGP subkey revocation and key revocation signatures.
        sig.setType(isSubkey ? PGPSignature.SUBKEY_REVOCATION : PGPSignature.KEY_REVOCATION);
        sig.setOriginalType(isSubkey ? PGPSignature.SUBKEY_REVOCATION : PGPSignature.KEY_REVOCATION);
        sig.setHashAlgorithm(sigType);
        sig.setKeyAlgorithm(sKey.getAlgorithm());
        sig.setRevocationCode(reasonCode);
        sig.setRevocationReason(reason);
        PublicKeyPacket sigKey = null;
        if (isSubkey) {
            sigKey = subkeys.get(index - 1).getKeyPacket();
        } else {
            sigKey = primaryKey;
        }
        // The signature covers this ring's primary key plus the target key, which is the primary
        // key itself in the non-subkey case.
        sig.signKeyCertification(sKey, primaryKey, password, sigKey);
        // A subkey revocation is stored on its subkey binding. A primary revocation becomes a new
        // direct signature bound to the other ring's primary key with status 2, so
        // findRevocationIndex will see it.
        if (isSubkey) {
            subkeys.get(index - 1).addRevocation(sig);
        } else {
            KeySignatureBinding dir = new KeySignatureBinding();
            dir.setSignature(otherKeyRing.primaryKey, sig);
            dir.setStatus(2);
            directSignatures.add(dir);
        }
    }
    

    /**
     * Write revocation certificate.
     * @param userId the user id
     * @param output the output revocation certificate
     */
    public void writeRevocationCert(String userId, TextBuffer output) {
        int index;
        boolean isSubkey;
        SubkeyBinding subkey;

        // Same index scheme as revokeKey: 0 for the primary key, i + 1 for subkeys[i], -1 when not
        // found.
        index = findKeyIndex(userId);
        isSubkey = index >= 1;
        subkey = null;
        if (isSubkey) {
            subkey = subkeys.get(index - 1);
        }
        // Requires the target to exist and to be already revoked. For the primary key that means a
        // direct revocation exists; for a subkey, its binding reports isRevoked.
        if (index < 0 || 
            (!isSubkey && !hasRevocation()) || 
            (isSubkey && !subkey.isRevoked())) {
            throw new PgpException(508,
                "Cannot generate revocation cert, should not happen!");
        }

        boolean fullCert;

        // Uses the last direct signature, not findRevocationIndex. A self-revocation appended by
        // revokeKey names this ring's own key, so only that one packet is written. A subkey
        // revocation, or a last signer outside this ring, writes the whole key instead.
        fullCert = 
            isSubkey || 
            !hasKey(directSignatures.get(
                directSignatures.size() - 1).getSignerKeyId());
        if (fullCert) {
            writeKey(this, output);
        } else {
            KeySignatureBinding rev;
            Vector<PgpPacket> packets;

            rev = directSignatures.get(directSignatures.size() - 1);
            packets = new Vector<PgpPacket>();
            packets.add(rev.getSignaturePacket());
            PacketWriter.writePackets(packets, output);
        }       
    }


    /**
     * Add revoker.
     * @param otherKeyRing the other key ring
     * @param password the password
     * @param sigType the signature type
     * @param revokerId the revoker id
     * @param sensitive indicates the revoker is sensitive 
     */
    public void addRevoker(PgpSecretKeyRing otherKeyRing, String password, 
        byte sigType, String revokerId, 
        boolean sensitive) {
        SignaturePacket sig;
        TextBuffer temp;

        if (otherKeyRing == null || !otherKeyRing.hasSecretKey()) {
            throw new PgpException(508,
                "No secret key, should not happen!"); 
            
        }
        // An empty or null revoker id is rejected before any key lookup.
        if (PgpUtil.isNullOrEmpty(revokerId)) {
            throw new PgpException(508,
                "Revoker is empty, should not happen!"); 
        }
        // Duplicates are detected by isRevoker, which compares against the issuer text of every
        // direct signature.
        if (isRevoker(revokerId)) {
            throw new PgpException(508,
                "Revoker already exist, should not happen!"); 
        }

        otherKeyRing.checkNotRevoked(0);

        SecretKeyPacket sKey;

        sKey = (SecretKeyPacket) otherKeyRing.findKeyForUser("*", false, true);
        if (sKey == null) {
            throw new PgpException(128,
	            PgpUtil.getErrorMessage(128));
        }

        sig = new SignaturePacket();
        temp = new TextBuffer();
        // revokerId is hex text. Its decoded bytes become the revoker fingerprint carried by the
        // signature.
        PgpUtil.fromHex(revokerId, temp);
        // Type 31 is the OpenPGP direct-key signature. It is marked non-revocable, and the
        // sensitive flag is passed through unchanged.
        sig.setType(PGPSignature.DIRECT_KEY);
        sig.setOriginalType(PGPSignature.DIRECT_KEY);
        sig.setHashAlgorithm(sigType);
        sig.setKeyAlgorithm(sKey.getAlgorithm());
        sig.setRevokerFingerprint(temp.getBytes(), temp.length());
        sig.setSensitive(sensitive);
        sig.setRevocable(false);
        // The other ring's key signs over this ring's primary key.
        sig.signKey(sKey, password, primaryKey);
        KeySignatureBinding dir = new KeySignatureBinding();
        // Unlike revokeKey, the binding refers to this ring's own primary key.
        dir.setSignature(primaryKey, sig);
        dir.setStatus(2);
        directSignatures.add(dir);
    }
    

    /**
     * Checks whether the key is revoker of specified key id
     * @return true if a direct signature names the revoker; otherwise false
     */
    public boolean isRevoker(String revokerId) {
        // Null or empty ids never match.
        if (PgpUtil.isNullOrEmpty(revokerId)) {
            return false;
        }

        KeySignatureBinding rev;
        TextBuffer temp;

        temp = new TextBuffer();
        for (int i = 0; i < directSignatures.size(); i++) {
            rev = directSignatures.get(i);
            // Every direct signature counts, revocations included, and the first whose issuer text
            // isSameText as revokerId gives true.
            temp.setText(rev.getIssuerText());
            if (temp.isSameText(revokerId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Import revocation certification.
     * @param otherKeyRing the other key ring
     */
    public void importRevocation(PgpSecretKeyRing otherKeyRing) {
        int index;

        // The source ring must contain a revocation. Only its first revocation is imported.
        index = otherKeyRing.findRevocationIndex();
        if (index < 0) {
            throw new PgpException(508,
                "Not revocation cert key, should not happen!"); 
        }

        KeySignatureBinding sig;
        KeySignatureBinding binding;

        sig = otherKeyRing.directSignatures.get(index);
        binding = new KeySignatureBinding();
        directSignatures.add(binding);
        // When this ring holds a secret primary key, the binding gets a public-only copy built
        // from the public body length. Otherwise it gets primaryKey itself.
        if (hasSecretKey()) {
            PublicKeyPacket key = new PublicKeyPacket();
            key.load(primaryKey.getBody(), primaryKey.getPublicBodyLength());
            binding.setSignature(key, sig.getSignaturePacket());
        } else {
            binding.setSignature(primaryKey, sig.getSignaturePacket());
        }
        // The binding's primary key is then set to this ring's primaryKey, whichever branch ran
        // above.
        binding.setPrimaryKey(primaryKey);
    }


    /**
     * Copies the signatures of this key ring to the other key ring.
     * @param otherKeyRing the other key ring
     */
    public void copySignaturesTo(PgpSecretKeyRing otherKeyRing) {
        // The other ring's direct signature list is cleared and refilled with this ring's binding
        // objects, so both rings share the same instances.
        Vector<KeySignatureBinding> otherSignatures = 
            otherKeyRing.getDirectSignatures();
        otherSignatures.clear();
        for (int i = 0; i < directSignatures.size(); i++) {
            otherSignatures.add(directSignatures.get(i));
        }
        Vector<SubkeyBinding> otherSubkeys = otherKeyRing.getSubkeys();
        // Subkeys are paired by position. If the other ring has fewer subkeys, Vector.get throws
        // ArrayIndexOutOfBoundsException partway through.
        for (int i = 0; i < subkeys.size(); i++) {
            subkeys.get(i).copySignaturesTo(otherSubkeys.get(i));
        }
    }


    // helper functions
    private int findRevocationIndex() {
        // Returns the position of the first revocation in directSignatures, or -1 when there is
        // none.
        KeySignatureBinding sig;

        for (int i = 0; i < directSignatures.size(); i++) {
            sig = directSignatures.get(i);
            if (sig.isRevocation()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When flags > 0, getSecret needs an encryption flag (4 or 8) and signing needs flag 2. When
     * flags <= 0, the algorithm decides: 17 and 3 cannot encrypt, and 16 and 2 cannot sign. For
     * example, flags 12 with signing gives false, and algorithm 17 with no flags and getSecret
     * gives false.
     */
    private boolean isKeyUsable(int algorithm, int flags, boolean getSecret, 
        boolean signing) {
        if (flags > 0) {
            // decide by key flags
            if (getSecret && (flags & KeyFlags.ENCRYPT_COMMS) == 0 &&
                    (flags & KeyFlags.ENCRYPT_STORAGE) == 0) {
                return false;
            }
            if (signing && (flags & KeyFlags.SIGN_DATA) == 0) {
                return false;
            }
        } else {
            // no key flags, decide by algorithm
            if (getSecret && (algorithm == PublicKeyAlgorithmTags.DSA ||
                    algorithm == PublicKeyAlgorithmTags.RSA_SIGN)) {
                return false;
            }
            if (signing && (algorithm == PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT ||
                    algorithm == PublicKeyAlgorithmTags.RSA_ENCRYPT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-empty id other than "*" is resolved first as a user id, which selects the primary key,
     * and then by fingerprint or key id. The chosen key is returned only if usable, and a subkey
     * also only if not revoked. "*" or an empty id tries the primary key first, then the subkeys
     * in order. The primary key's own revocation is not checked here; callers use checkNotRevoked
     * for that.
     */
    private PublicKeyPacket findKeyForUser(String keyId, boolean getSecret, 
        boolean signing) {
        int keyIndex;
        TextBuffer checkText;

        checkText = new TextBuffer();
        checkText.setText(keyId);
        if (checkText.length() > 0 && !checkText.isEqualTo("*")) {
            keyIndex = -1;
            if (hasUserId(keyId)) {
                keyIndex = 0; // primary
            }
            if (keyIndex <= -1) {
                keyIndex = findKeyIndex(keyId);
            }

            if (keyIndex == 0) {
                UserIdBinding primaryBinding;

                primaryBinding = userIds.get(0);
                // A binding without key flags passes -1, which sends isKeyUsable to the
                // algorithm-based rules.
                if (isKeyUsable(primaryKey.getAlgorithm(), 
                        primaryBinding.hasKeyFlags() ? primaryBinding.getKeyFlags() : -1,
                        getSecret, signing)) {
                    return primaryKey;
                }
            } else if (keyIndex > 0) {
                SubkeyBinding binding;

                binding = subkeys.get(keyIndex - 1);
                if (!binding.isRevoked() &&
                    isKeyUsable(binding.getAlgorithm(), 
                        binding.hasKeyFlags() ? binding.getKeyFlags() : -1, 
                        getSecret, signing)) {
                    return binding.getKeyPacket();
                }
            }
        } else {
            UserIdBinding primaryBinding;

            // get primary key
            primaryBinding = userIds.get(0);
            if (isKeyUsable(primaryKey.getAlgorithm(), 
                    primaryBinding.hasKeyFlags() ? primaryBinding.getKeyFlags() : -1,
                    getSecret, signing)) {
                return primaryKey;
            }

            // select the first valid subkey from Subkeys
            for (int i = 0; i < subkeys.size(); i++) {
                SubkeyBinding binding;

                binding = subkeys.get(i);
                if (!binding.isRevoked() &&
                    isKeyUsable(binding.getAlgorithm(), 
                        binding.hasKeyFlags() ? binding.getKeyFlags() : -1, 
                        getSecret, signing)) {
                    return binding.getKeyPacket();
                }
            }
        }
        return null;
    }


    /**
     * Returns quietly when there is no revocation. A check time of 0 throws for any revocation. A
     * nonzero time with revocation code 1 or 3 throws only when the revocation's
     * isValidAt(checkTime) is false. Any other code always throws.
     */
    private void checkNotRevoked(long checkTime) {
        if (!hasRevocation()) {
            return;
        }

        boolean res;
        int revCode;

        revCode = getRevocationCode();
        res = false;
        if (checkTime != 0 && (revCode == RevocationReasonTags.KEY_SUPERSEDED ||
                revCode == RevocationReasonTags.KEY_RETIRED)) {
            res = !directSignatures.get(findRevocationIndex()).isValidAt(checkTime);
        } else {
            res = true;
        }
        if (res) {
            throw new PgpException(139,
                "The key is revoked.");
        }
    }


    // binding signature of subkey
    private void addSubkeyBinding(SubkeyBinding binding, 
        SecretKeyPacket signerKey, String password, int flags, 
        byte sigType, int expiration) {
        // Builds a type 24 subkey binding signature with flags and expiration, signs it over the
        // subkey's key packet and then appends the binding. The key packet must therefore be set
        // on the binding before this call.
        SignaturePacket sig;

        sig = new SignaturePacket();
        sig.setType(PGPSignature.SUBKEY_BINDING);
        sig.setOriginalType(PGPSignature.SUBKEY_BINDING);
        sig.setKeyFlags(flags);
        sig.setHashAlgorithm(sigType);
        sig.setKeyExpiration(expiration);
        sig.setKeyAlgorithm(signerKey.getAlgorithm());
        sig.signKey(signerKey, password, binding.getKeyPacket());
        binding.addBindingSignature(sig);
        subkeys.add(binding);
    }


    /**
     * Returns at once when a value is cached and no refresh is forced. With one user id, that id
     * is primary and the other list stays empty.
     */
    private void updatePrimaryUserIds(boolean forceUpdate) {
        if (!forceUpdate && primaryUserId.length() > 0) {
            return;
        }

        UserIdBinding selectedBinding;

        primaryUserId.clear();
        otherUserIds.clear();

        if (userIds.size() <= 0) {
            return;
        }

        // select the preferred user id
        selectedBinding = null;
        if (userIds.size() == 1) {
            UserIdBinding binding;

            binding = userIds.get(0);
            primaryUserId.setText(binding.getUserIdText());
            return;
        }
        // Every id is a candidate. For example, with ids A, B, C where C isPreferredOver A and B,
        // the primary is C and the others are "A, B".
        int start = 0;
        for (int i = start; i < userIds.size(); i++) {
            UserIdBinding binding;

            binding = userIds.get(i);
            if (selectedBinding == null || binding.isPreferredOver(selectedBinding)) {
                selectedBinding = binding;
            }
        }
        if (selectedBinding == null) {
            if (userIds.size() > start) {
                return;
            }
        } else {
            primaryUserId.setText(selectedBinding.getUserIdText());
            for (int i = 0; i < userIds.size(); i++) {
                UserIdBinding binding;

                binding = userIds.get(i);
                if (binding != selectedBinding) {
                    if (otherUserIds.length() > 0) {
                        otherUserIds.append(", ");
                    }
                    otherUserIds.append(binding.getUserIdText());
                }
            }
        }
    }


    /**
     * Null or empty input returns -1 without scanning.
     */
    private int findUserIdIndex(String userId) {
        if (PgpUtil.isNullOrEmpty(userId)) {
            return -1;
        }

        TextBuffer email;
        TextBuffer temp;

        email = new TextBuffer();
        email.appendChar('<');
        email.append(userId);
        email.appendChar('>');
        temp = new TextBuffer();
        temp.setText(userId);
        boolean hasEmail;

        // When userId has '@' after its first character, a stored text also matches if "<userId>"
        // appears in it past position 0, as in "Name <id>". isUserId is always tried first.
        hasEmail = temp.indexOf("@") > 0;
        for (int i = 0; i < userIds.size(); i++) {
            temp.setText(userIds.get(i).getUserIdText());
            if (temp.isUserId(userId)) {
                return i;
            } else if (hasEmail && temp.indexOf(email.getText()) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The primary key matches on the text from writeKeyId or writeRevokerKeyId, and subkeys match
     * on their fingerprint or key id text. The first match wins, with the primary key checked
     * before any subkey.
     */
    private int findKeyIndex(String userId) {
        if (PgpUtil.isNullOrEmpty(userId)) {
            return -1;
        }
        TextBuffer temp;
        TextBuffer temp2;

        temp = new TextBuffer();
        writeKeyId(temp);
        temp2 = new TextBuffer();
        writeRevokerKeyId(temp2);
        if (temp.matchesKeyId(userId) || temp2.matchesKeyId(userId)) {
            return 0;
        }
        for (int i = 0; i < subkeys.size(); i++) {
            SubkeyBinding sub;

            sub = subkeys.get(i);
            temp.setText(sub.getFingerprintText());
            temp2.setText(sub.getKeyIdText());
            if (temp.matchesKeyId(userId) || temp2.matchesKeyId(userId)) {
                // Returns i + 1 so that 0 can always stand for the primary key.
                return i + 1;
            }
        }
        return -1;
    }


    /**
     * Used while parsing. Only types 24 and 25 (binding) and 40 and 32 (revocation) are kept, and
     * other types are dropped silently. Each one attaches to the most recently parsed subkey, and
     * a ring without a subkey throws code 119.
     */
    private void addSubkeyPacket(SignaturePacket signature)
            throws PgpException {
        // the signature is the subkey binding signature or revocation
        if (signature.getType() != PGPSignature.SUBKEY_BINDING &&
                signature.getType() != PGPSignature.PRIMARYKEY_BINDING &&
                signature.getType() != PGPSignature.SUBKEY_REVOCATION &&
                signature.getType() != PGPSignature.KEY_REVOCATION) {
            return;
        }
        if (primaryKey == null) {
            throw new PgpException(119,
                "Missing Primary key packet.");
        }
        if (subkeys.size() <= 0) {
            throw new PgpException(119,
                "Missing User Id packet.");
        }
        //the previous key is the subkey
        SubkeyBinding subkey;

        subkey = subkeys.get(subkeys.size() - 1);
        if (signature.getType() != PGPSignature.SUBKEY_BINDING &&
                signature.getType() != PGPSignature.PRIMARYKEY_BINDING) {
            subkey.addRevocation(signature);
        } else {
            subkey.addBindingSignature(signature);
        }
    }


    /**
     * Used while parsing. Only certification types 16 to 19 are kept, attached to the most
     * recently parsed user id. A signature whose issuer matches the primary key id over 8 bytes
     * becomes a self-signature, otherwise a certification. Parsed signatures get status 0, while
     * ones created in this class get 2.
     */
    private void addUserIdPacket(SignaturePacket signature)
            throws PgpException {
        if (signature.getType() < PGPSignature.DEFAULT_CERTIFICATION ||
                signature.getType() > PGPSignature.POSITIVE_CERTIFICATION) {
            return;
        }
        if (primaryKey == null) {
            throw new PgpException(119,
                "Missing Primary key packet.");
        }
        if (userIds.size() <= 0) {
            throw new PgpException(119,
                "Missing User Id packet.");
        }
        //the previous key is the user id
        UserIdBinding userId;
        TextBuffer temp;

        userId = userIds.get(userIds.size() - 1);
        temp = new TextBuffer();
        primaryKey.writeKeyIdBytes(temp);
        if (temp.matchesBytes(signature.getIssuerKeyId(), 8)) {
            userId.addSelfSignature(signature, 0);
        } else {
            userId.addCertification(signature, 0);
        }
    }


    /**
     * Parses the key rings from binary data.
     * @param data The input binary data
     * @param size the size of the data
     * @param keyRings the parsed key rings
     * @param sensitive if true, invalid key rings are reported to the 
     * listener and skipped instead of throwing
     * @param errorListener Callback for error information
     */
    public static void parseKeyRings(byte[] data, int size, Vector keyRings, 
        boolean sensitive, ErrorListener errorListener) throws PgpException {
        if (data == null || size <= 0) {
            return;
        }

        int i;
        Vector packets;

        packets = new Vector();
        // readPackets splits the raw bytes into packet objects. If nothing comes out, the method
        // returns without error or report.
        PacketWriter.readPackets(packets, data, size);
        if (packets.size() <= 0) {
            return;
        }

        int state;
        PgpSecretKeyRing keyRing;
        PgpPacket packet;
        KeySignatureBinding keySig;
        SubkeyBinding subkey;
        UserIdBinding userIdBinding;
        UserAttributeBinding userAttBinding;
        TextBuffer errorMsg;

        // States: 0 starts a ring, 1 reads direct signatures after a key, 6 reads a lone leading
        // signature, 2 requires the first user id, 3 reads more user ids and their signatures, 4
        // reads user attributes, and 5 reads subkeys. Each i-- makes the loop handle the same
        // packet again in the new state.
        state = 0;
        keyRing = null;
        errorMsg = new TextBuffer();
        for (i = 0; i < packets.size(); i++) {
            packet = (PgpPacket) packets.get(i);
            // Tag 12 trust packets are skipped in every state.
            if (packet.getPacketTag() == PacketTags.TRUST) {
                continue;
            }

            try {
                switch (state) {
                 case 0: // initial
                    // gets all the initial Publickey/secretkey
                    if (keyRing != null) {
                        // The previous ring is stored only when the next one starts. The last ring
                        // is handled after the loop.
                        keyRings.add(keyRing);
                    }
                    keyRing = new PgpSecretKeyRing();
                    // Tag 6 gives a PublicKeyPacket and tag 5 a SecretKeyPacket, both loaded from
                    // the packet body.
                    if (packet.getPacketTag() == PacketTags.PUBLIC_KEY ||
                            packet.getPacketTag() == PacketTags.SECRET_KEY) {
                        keyRing.primaryKey = (packet.getPacketTag() == PacketTags.PUBLIC_KEY) ? 
                            new PublicKeyPacket() : new SecretKeyPacket();
                        keyRing.primaryKey.load(
                            packet.getBody(), packet.getBodyLength());
                        state = 1;
                    } else if (packet.getPacketTag() == PacketTags.SIGNATURE) {
                        state = 6;
                        i--;
                        // signature
                    } else {
                        // In sensitive mode the message is only recorded, and the recovery code
                        // below skips to the next primary key.
                        errorMsg.setText("Invalid key data. Unexpected packet type.");
                        if (!sensitive) {
                            throw new PgpException(
                                117, 
                                errorMsg.getText());
                        }
                    }
                    break;
                 case 1:
                 // Signatures after the primary key are stored as direct signatures. The first
                 // non-signature moves state 1 to 2, where a user id must follow.
                 case 6: // gets the optional directKeys
                    if (packet.getPacketTag() == PacketTags.SIGNATURE) {
                        // The signature is the direct cert
                        keySig = new KeySignatureBinding();
                        keySig.setSignature(keyRing.primaryKey, 
                                (SignaturePacket) packet);
                        keyRing.directSignatures.add(keySig);
                        if (state == 6) {
                            state = 5;
                        }
                        continue;
                    } else {
                        state = 2;
                        i--;
                        continue;
                    }
                 case 2: // gets first user id and its signature packets
                 case 3: // get other user id and its signature packets
                    // Tag 13 is a user id packet, and finding one moves the parser to state 3.
                    if (packet.getPacketTag() == PacketTags.USER_ID) {
                        userIdBinding = new UserIdBinding();
                        userIdBinding.setUserIdPacket((UserIdPacket) packet);
                        keyRing.userIds.add(userIdBinding);
                        state = 3;
                        continue;
                    } else if (state != 2 && 
                        packet.getPacketTag() == PacketTags.SIGNATURE) {
                        // The signature is the cert
                        keyRing.addUserIdPacket(
                                (SignaturePacket) packet);
                        continue;
                    } else {
                        // In state 2 anything but a user id is an error, so signatures before the
                        // first user id are never accepted.
                        if (state == 2) {
                            errorMsg.setText("Invalid key data. Expected User Id packet.");
                            if (!sensitive) {
                                throw new PgpException(117, 
                                    errorMsg.getText());
                            }
                            break;
                        } else {
                            // In state 3, any packet that is neither a user id nor a signature
                            // ends the user ids and is handled again as a possible attribute.
                            state = 4;
                            i--;
                            continue;
                        }
                    }
                 case 4: // get user attributes
                    // Tag 17 is a user attribute. A following signature attaches to the most
                    // recent attribute.
                    if (packet.getPacketTag() == PacketTags.USER_ATTRIBUTE) {
                        userAttBinding = new UserAttributeBinding();
                        userAttBinding.setAttributePacket(
                                (UserAttributePacket) packet);
                        keyRing.userAttributes.add(userAttBinding);
                    } else {
                        if (packet.getPacketTag() == PacketTags.SIGNATURE) {
                            // The signature is the cert
                            userAttBinding = 
                                keyRing.userAttributes.
                                get(keyRing.userAttributes.size() - 1);
                            userAttBinding.addSignature(
                                (SignaturePacket) packet);
                        } else if (packet.getPacketTag() == PacketTags.USER_ID) {
                            // A user id after the attributes returns to state 3. Anything else is
                            // handled again as a subkey.
                            state = 3;
                            i--;
                            continue;
                        } else {
                            state = 5;
                            i--;
                            continue;
                        }
                    }
                    break;
                 case 5: // get secret/public subkeys
                    // Tags 14 and 7 are public and secret subkeys. Both are cast to
                    // PublicKeyPacket for the binding.
                    if (packet.getPacketTag() == PacketTags.PUBLIC_SUBKEY ||
	                    packet.getPacketTag() == PacketTags.SECRET_SUBKEY) {
                        subkey = new SubkeyBinding();
                        subkey.setKeyPacket((PublicKeyPacket) packet);
                        keyRing.subkeys.add(subkey);
                    } else if (packet.getPacketTag() == PacketTags.SIGNATURE) {
                        keyRing.addSubkeyPacket((SignaturePacket) packet);
                    } else {
                        // Any other packet ends this ring. State 0 handles it again as the start
                        // of the next ring.
                        state = 0;
                        i--;
                        continue;
                    }
                }
            } catch (PgpException pgpex) {
                // In non-sensitive mode the first PgpException stops parsing. In sensitive mode
                // its message joins errorMsg.
                if (!sensitive) {
                    throw pgpex;
                }
                errorMsg.append(pgpex.getMessage());
            }

            // Parsing continues normally unless sensitive mode has recorded an error.
            if (!sensitive ||
                    errorMsg.length() <= 0) {
                continue;
            }
            // the keyring is invalid, find the next primary key packet
            for (i++; i < packets.size(); i++) {
                packet = (PgpPacket) packets.get(i);
                if (packet.getPacketTag() == PacketTags.PUBLIC_KEY ||
                        packet.getPacketTag() == PacketTags.SECRET_KEY) {
                    i--;
                    break;
                }

            }
            // A failure is reported here only when another primary key follows, and the bad ring
            // is then dropped. When the scan reaches the end, the final check below decides
            // instead.
            if (i != packets.size()) {
                reportLoadFailure(keyRing, errorMsg.getText(), errorListener);
                if (keyRing != null) {
                    keyRing = null;
                }
            }
            // skip to the next key ring
            state = 0;
            errorMsg.clear();
        }
        // The last ring is kept only if it got past state 1. For example, a key followed only by
        // direct signatures ends in state 1 and is rejected, while a bare revocation certificate
        // reaches state 5 and is kept.
        if (keyRing != null &&
                state >= 2) {
            keyRings.add(keyRing);
        } else if (!sensitive) {
            throw new PgpException(117, "Invalid key data.");
        } else {
            reportLoadFailure(keyRing, "Invalid key data.", errorListener);
        }
    }


    /**
     * Gets binary data of key.
     * @param keyRing the key ring
     * @param output the output data
     */
    public static void writeKey(PgpSecretKeyRing keyRing, TextBuffer output)
            throws PgpException {
        // Uses strict collection, so a ring without a primary key or without user ids throws code
        // 118.
        Vector packets = new Vector();
        collectPackets(keyRing, true, packets);
        PacketWriter.writePackets(packets, output);
    }


    /**
     * Gets binary data of keys.
     * @param keyRings the key rings
     * @param output the output data
     */
    public static void writeKeys(Vector keyRings, 
        TextBuffer output) throws PgpException {
        // A null or empty list writes nothing, and all rings go out together in one call.
        if (keyRings == null || keyRings.size() <= 0) {
            return;
        }
        Vector packets = new Vector();
        for (int i = 0; i < keyRings.size(); i++) {
            collectPackets((PgpSecretKeyRing) keyRings.get(i), true, packets);
        }
        PacketWriter.writePackets(packets, output);
    }


    /**
     * Packets are written as primary key, direct signatures, user ids with their signatures,
     * attributes with theirs, and subkeys with theirs, matching the order parseKeyRings expects.
     * With strict false, a missing primary key adds a null element and zero user ids are allowed.
     */
    public static void collectPackets(PgpSecretKeyRing keyRing, boolean strict,
            Vector packets) throws PgpException {
        SubkeyBinding subkeyBinding;
        UserIdBinding userIdBinding;

        // write the primary key data
        if (strict &&
                keyRing.primaryKey == null) {
            throw new PgpException(118,
                "Invalid key structure. Key must has primary key packet.");
        }
        packets.add(keyRing.primaryKey);

        // write the direct certificate
        KeySignatureBinding dir;

        for (int i = 0; i < keyRing.directSignatures.size(); i++) {
            dir = keyRing.directSignatures.get(i);
            packets.add(dir.getSignaturePacket());
        }

        if (strict &&
                keyRing.userIds.size() <= 0) {
            // error key packet
            throw new PgpException(118,
                "Invalid key structure. Key must has one user id packet at least."
                );
        }
        // write the user ids or user attributes and their certs
        for (int i = 0; i < keyRing.userIds.size(); i++) {
            userIdBinding = keyRing.userIds.get(i);
            packets.add(userIdBinding.getUserIdPacket());
            userIdBinding.addSignaturePackets(packets);
        }
        UserAttributeBinding userAttBinding;

        for (int i = 0; i < keyRing.userAttributes.size(); i++) {
            userAttBinding = keyRing.userAttributes.get(
                i);
            packets.add(userAttBinding.getAttributePacket());
            userAttBinding.addSignaturePackets(packets);
        }

        // write the subkey data and the subkey signature
        for (int i = 0; i < keyRing.subkeys.size(); i++) {
            subkeyBinding = keyRing.subkeys.get(i);
            packets.add(subkeyBinding.getKeyPacket());
            subkeyBinding.addSignaturePackets(packets);
        }
    }


    public static PgpSecretKeyRing createKey(String userId, 
        String password, int keyFlags, byte sigType, byte blockType, 
        byte keyType, int primaryKeyBits, int subkeyBits, int expiration, 
        boolean asPublic) throws PgpCryptoException {
        PgpSecretKeyRing keyRing;
        Object keyParams;

        keyRing = new PgpSecretKeyRing();

        // primary key
        keyRing.primaryKey = new SecretKeyPacket();
        // Key parameters are generated from keyType and primaryKeyBits, before the version, cipher
        // and password are set.
        keyParams = PgpUtil.generateKeyParameters(keyType, primaryKeyBits);
        ((SecretKeyPacket) keyRing.primaryKey).setKeyParameters(
            keyParams);
        ((SecretKeyPacket) keyRing.primaryKey).setCipherAlgorithm(blockType);
        ((SecretKeyPacket) keyRing.primaryKey).setVersion(asPublic ? 3 : 4);
        // asPublic produces a version 3 key whose expiration is a validity period in the packet.
        // Otherwise a version 4 key is made, whose expiration lives in the self-signature.
        if (asPublic) {
            ((SecretKeyPacket) keyRing.primaryKey).setValidityPeriod(
                PgpUtil.toValidityPeriod(expiration));
        }
        ((SecretKeyPacket) keyRing.primaryKey).setNewPassword(password);

        // Algorithm 17 together with an encryption flag (4 or 8) splits the key. The primary key
        // keeps keyFlags without 0xc, and a new algorithm 16 subkey gets keyFlags & 0xc; for
        // example, 14 becomes 2 on the primary and 12 on the subkey. Every other case keeps all
        // flags on one key. addUserIdSignature throws unless flag 2 stays set.
        if (keyType != PublicKeyAlgorithmTags.DSA ||
                (keyFlags & (KeyFlags.ENCRYPT_COMMS | KeyFlags.ENCRYPT_STORAGE)) == 0) {
	        // one key
            keyRing.addUserIdSignature(userId, 
    	        (SecretKeyPacket) keyRing.primaryKey, password, keyFlags, 
	            sigType, expiration);
        } else {
	        // split key
            // signing key
            keyRing.addUserIdSignature(userId, 
	            (SecretKeyPacket) keyRing.primaryKey, password, 
	            keyFlags & ~0xc, sigType, expiration);

            // encryption key
            SecretSubkeyPacket subkey;
            SubkeyBinding binding;

            subkey = new SecretSubkeyPacket();
            binding = new SubkeyBinding();
            // Only the subkey uses subkeyBits, and it always uses algorithm 16 whatever keyType
            // is.
            subkey.setKeyParameters(PgpUtil.generateKeyParameters(
                PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, subkeyBits));
	        subkey.setAlgorithm((byte) PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT);
            subkey.setNewPassword(password);
            binding.setKeyPacket(subkey);
            // The subkey binding is signed by the new primary key with the same password and
            // expiration.
            keyRing.addSubkeyBinding(binding, 
                (SecretKeyPacket) keyRing.primaryKey,
	            password, keyFlags & 0xc, 
		        sigType, expiration);
        }
        return keyRing;
    }

    
    /**
     * Builds "Failed to load key. " plus msg, adding " Key Id: " and the id when one could be
     * written. Exceptions from writeRevokerKeyId are swallowed, so the report still goes out.
     * errorListener must not be null.
     */
    private static void reportLoadFailure(PgpSecretKeyRing keyRing, 
            String msg, ErrorListener errorListener) {
        TextBuffer temp;
        TextBuffer text;

        temp = new TextBuffer();
        text = new TextBuffer();
        if (keyRing != null &&
                !keyRing.isEmpty()) {
            try {
                keyRing.writeRevokerKeyId(temp);
            } catch (Exception ex) {
            }
        }
        text.setText("Failed to load key. ");
        text.append(msg);
        if (temp.length() > 0) {
            text.append(" Key Id: ");
            text.appendChars(temp.getText(), temp.length());
        }
        errorListener.onError(text.getText(), text.length());
    }



}

// end of PgpSecretKeyRing.java
