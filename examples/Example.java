/*
 * Prints the SHA-512/256 digest of the text given on the command line, as a caller of the library
 * would.
 */
import AlvoDex.LongStateDigest;
import java.nio.charset.StandardCharsets;

public class Example {
    public static void main(String[] args) {
        byte[] text = String.join(" ", args).getBytes(StandardCharsets.UTF_8);
        LongStateDigest digest = new LongStateDigest();
        digest.update(text, 0, text.length);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        System.out.println("SHA-512/256: " + hex);
    }
}
