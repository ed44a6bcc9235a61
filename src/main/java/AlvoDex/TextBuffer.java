/*
 * Growable text that is also binary-safe: binary content (key ids, fingerprints, encoded packets)
 * is held one byte per char (0-255). Holds the comparisons the key ring uses on ids and user ids.
 */
package AlvoDex;

class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void setText(String value) {
        text.setLength(0);
        if (value != null) {
            text.append(value);
        }
    }

    public String getText() {
        return text.toString();
    }

    public int length() {
        return text.length();
    }

    public void append(String value) {
        text.append(value);
    }

    public void appendChar(char c) {
        text.append(c);
    }

    /** Appends the first count chars of value. */
    public void appendChars(String value, int count) {
        text.append(value, 0, count);
    }

    /** Appends the first count bytes, one char each. */
    public void appendBytes(byte[] bytes, int count) {
        for (int i = 0; i < count; i++) {
            text.append((char) (bytes[i] & 0xFF));
        }
    }

    public void clear() {
        text.setLength(0);
    }

    /** The content as bytes, one byte per char. */
    public byte[] getBytes() {
        byte[] res = new byte[text.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = (byte) text.charAt(i);
        }
        return res;
    }

    public int indexOf(String value) {
        return text.indexOf(value);
    }

    public boolean isEqualTo(String value) {
        return text.toString().equals(value);
    }

    /** Equal ignoring case, as for hex ids. */
    public boolean isSameText(String value) {
        return text.toString().equalsIgnoreCase(value);
    }

    /** The whole text is the given user id. */
    public boolean isUserId(String userId) {
        return text.toString().equals(userId);
    }

    /** The hex id, with or without "0x", in any case, ends this hex text (key id or fingerprint). */
    public boolean matchesKeyId(String keyId) {
        String id = keyId.startsWith("0x") || keyId.startsWith("0X") ? keyId.substring(2) : keyId;
        return id.length() > 0 && id.length() <= text.length()
            && text.toString().regionMatches(true, text.length() - id.length(), id, 0, id.length());
    }

    /** The first count bytes equal those of bytes. */
    public boolean matchesBytes(byte[] bytes, int count) {
        if (bytes == null || bytes.length < count || text.length() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (text.charAt(i) != (bytes[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }
}
