/*
 * Explicitly tagged content such as [0] (tag 160), which may be absent. parse reads the tag header,
 * then decodes the content with the parser given on the first call (a resumed call may pass a new
 * one, which is ignored), then the end-of-contents bytes of an indefinite length. writeTo writes
 * the content wrapped in the tag.
 */
package AlvoDex;

class ExplicitContent extends AsnElement {
    AsnElement parser;
    private boolean present = true;
    
    public ExplicitContent(int tag) {
        this.tag = tag;
    }
    
    public boolean isPresent() {
        return this.present;
    }
    
    public void setPresent(boolean present) {
        this.present = present;
    }
    
    public int parse(byte[] buffer, int offset, AsnElement contentParser) {
        if (this.complete) {
            return offset;
        }
        if (this.parser == null) {
            if (!readHeader(buffer, offset)) {
                return offset;
            }
            this.parser = contentParser;
            offset += this.headerLength;
        }
        int i = this.parser.decode(buffer, offset);
        if (!this.parser.complete) {
            return i;
        }
        if (this.indefiniteLength) {
            if (i + 1 >= buffer.length) {
                return i;
            }
            i += 2;
        }
        this.complete = true;
        return i;
    }
    
    @Override
    public void writeTo(AsnWriter output) throws AsnException {
        AsnWriter tmp = new AsnWriter();
        this.parser.writeTo(tmp);
        tmp.wrap(this.tag);
        output.write(tmp.toByteArray());
    }
}
