/*
 * Parses and writes a sequence of two consecutive elements, a header and a body. Parsing is
 * incremental: the body is decoded only after the header is complete, and the position reached is
 * returned whenever either is still incomplete. writeTo serialises both into a temporary buffer,
 * wraps it with the tag, and writes the result out.
 */
package AlvoDex;

class SequenceDecoder extends AsnSequence {
    AsnElement header;
    AsnElement body;
    
    public SequenceDecoder() {
        this.header = new AsnElement();
        this.body = new AsnElement();
        this.tag = 48;
    }
    
    @Override
    public void writeTo(AsnWriter output) throws AsnException {
        final AsnWriter tmp = new AsnWriter();
        this.header.writeTo(tmp);
        this.body.writeTo(tmp);
        tmp.wrap(this.tag);
        output.write(tmp.toByteArray());
    }
    
    @Override
    protected int parseContent(byte[] buffer, int offset) {
        int i = this.header.decode(buffer, offset);
        if (!this.header.complete) {
            return i;
        }
        i = this.body.decode(buffer, i);
        if (!this.body.complete) {
            return i;
        }
        return this.finishParse(buffer, i);
    }
}
