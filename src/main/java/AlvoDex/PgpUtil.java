/*
 * Helpers of the PGP key ring: date and expiration texts (UTC), day/second conversion of validity
 * periods, hex text, algorithm names and error texts, and key pair generation through Bouncy Castle
 * with its built-in DSA and Diffie-Hellman parameter sets, the RFC 3526 groups or new DSA parameters.
 */
package AlvoDex;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.DSAParametersGenerator;
import org.bouncycastle.crypto.generators.ElGamalKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameterGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.ElGamalKeyGenerationParameters;
import org.bouncycastle.crypto.params.ElGamalParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;

final class PgpUtil {
    private static final String HEX = "0123456789ABCDEF";

    private PgpUtil() {
    }

    /** Appends the time (seconds since the epoch) in the given pattern, in UTC. */
    public static void formatDate(long time, String pattern, TextBuffer output) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        output.append(format.format(new Date(time * 1000)));
    }

    /** Appends the date expiration seconds after created, or "Never" when expiration is 0. */
    public static void formatExpirationDate(int expiration, long created, TextBuffer output) {
        if (expiration == 0) {
            output.append("Never");
        } else {
            formatDate(created + (expiration & 0xFFFFFFFFL), "dd-MMM-yyyy HH:mm:ss", output);
        }
    }

    /** Days of a version 3 validity period as seconds. */
    public static int toExpiration(int days) {
        return days * 86400;
    }

    /** Seconds as days of a version 3 validity period. */
    public static int toValidityPeriod(int seconds) {
        return seconds / 86400;
    }

    /** Appends the first count bytes as upper-case hex. */
    public static void toHex(byte[] bytes, int count, TextBuffer output) {
        for (int i = 0; i < count; i++) {
            output.appendChar(HEX.charAt((bytes[i] >> 4) & 0xF));
            output.appendChar(HEX.charAt(bytes[i] & 0xF));
        }
    }

    /** Appends the bytes of hex text, one char each. */
    public static void fromHex(String hex, TextBuffer output) {
        byte[] bytes = new BigInteger("1" + hex, 16).toByteArray();
        output.appendBytes(java.util.Arrays.copyOfRange(bytes, 1, bytes.length), bytes.length - 1);
    }

    public static String getAlgorithmName(int algorithm) {
        switch (algorithm) {
        case -1: return "RSA (legacy)";
        case PublicKeyAlgorithmTags.RSA_GENERAL: return "RSA";
        case PublicKeyAlgorithmTags.RSA_ENCRYPT: return "RSA Encrypt-Only";
        case PublicKeyAlgorithmTags.RSA_SIGN: return "RSA Sign-Only";
        case PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT: return "ElGamal";
        case PublicKeyAlgorithmTags.DSA: return "DSA";
        case PublicKeyAlgorithmTags.ECDH: return "ECDH";
        case PublicKeyAlgorithmTags.ECDSA: return "ECDSA";
        case PublicKeyAlgorithmTags.EDDSA_LEGACY: return "EdDSA";
        default: return "Unknown";
        }
    }

    public static String getErrorMessage(int code) {
        switch (code) {
        case 128: return "No suitable key found.";
        case 130: return "Cannot decrypt secret key.";
        case 139: return "The key is revoked.";
        default: return "PGP error " + code + ".";
        }
    }

    public static boolean isNullOrEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }

    /** Trims the text and writes it upper-case, as hex ids are shown. */
    public static void normalizeText(TextBuffer text) {
        text.setText(text.getText().trim().toUpperCase(Locale.ROOT));
    }

    /**
     * Generates a key pair for the OpenPGP algorithm (1 RSA, 17 DSA, 16 ElGamal) and size. DSA and
     * ElGamal take Bouncy Castle's default parameters for the size. Without them, ElGamal takes the
     * RFC 3526 group of the size and DSA new FIPS 186-3 parameters (slow); other sizes are refused.
     */
    public static Object generateKeyParameters(int keyType, int bits) throws PgpCryptoException {
        AsymmetricCipherKeyPairGenerator gen;

        if (keyType == PublicKeyAlgorithmTags.RSA_GENERAL) {
            gen = new RSAKeyPairGenerator();
            gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537),
                CryptoServicesRegistrar.getSecureRandom(), bits, 100));
        } else if (keyType == PublicKeyAlgorithmTags.DSA) {
            DSAParameters params = CryptoServicesRegistrar.getSizedProperty(
                CryptoServicesRegistrar.Property.DSA_DEFAULT_PARAMS, bits);
            if (params == null) {
                DSAParametersGenerator paramGen = new DSAParametersGenerator(new SHA256Digest());
                try {
                    paramGen.init(new DSAParameterGenerationParameters(bits, 256, 128,
                        CryptoServicesRegistrar.getSecureRandom()));
                } catch (IllegalArgumentException ex) {
                    throw new PgpCryptoException("No DSA parameters for " + bits + " bits.", ex);
                }
                params = paramGen.generateParameters();
            }
            gen = new DSAKeyPairGenerator();
            gen.init(new DSAKeyGenerationParameters(CryptoServicesRegistrar.getSecureRandom(), params));
        } else if (keyType == PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT) {
            DHParameters params = CryptoServicesRegistrar.getSizedProperty(
                CryptoServicesRegistrar.Property.DH_DEFAULT_PARAMS, bits);
            for (DHParameters group : new DHParameters[] {DHStandardGroups.rfc3526_1536,
                    DHStandardGroups.rfc3526_3072, DHStandardGroups.rfc3526_4096,
                    DHStandardGroups.rfc3526_6144, DHStandardGroups.rfc3526_8192}) {
                if (params == null && group.getP().bitLength() == bits) {
                    params = group;
                }
            }
            if (params == null) {
                throw new PgpCryptoException("No ElGamal parameters for " + bits + " bits.", null);
            }
            gen = new ElGamalKeyPairGenerator();
            gen.init(new ElGamalKeyGenerationParameters(CryptoServicesRegistrar.getSecureRandom(),
                new ElGamalParameters(params.getP(), params.getG())));
        } else {
            throw new PgpCryptoException("Unsupported key type " + keyType + ".", null);
        }
        return gen.generateKeyPair();
    }
}
