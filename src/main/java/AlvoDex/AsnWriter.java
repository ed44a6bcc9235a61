/*
 * DER output buffer for parsed elements; wrap turns what was written so far into the content of
 * one element with the given tag.
 */
package AlvoDex;

class AsnWriter extends DerWriter {
    
    public void wrap(int tag) {
        byte[] content = toByteArray();
        init();
        writeTagged(content, tag);
    }
}
