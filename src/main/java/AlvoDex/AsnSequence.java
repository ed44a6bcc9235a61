/*
 * Base of constructed elements parsed member by member. decode reads the header once, then hands
 * the content to parseContent from the header end or from the offset a previous call returned.
 * finishParse ends the element: at the end its length gives, or at the two end-of-contents bytes
 * of an indefinite length, waiting while those are not in the buffer yet.
 */
package AlvoDex;

abstract class AsnSequence extends AsnElement {
    private int contentEnd;
    
    @Override
    public abstract void writeTo(AsnWriter output) throws AsnException;
    
    protected abstract int parseContent(byte[] buffer, int offset);
    
    @Override
    public int decode(byte[] buffer, int offset) {
        if (this.complete) {
            return offset;
        }
        if (this.headerLength == 0) {
            if (!readHeader(buffer, offset)) {
                return offset;
            }
            offset += this.headerLength;
            this.contentEnd = offset + this.length;
        }
        return parseContent(buffer, offset);
    }
    
    protected int finishParse(byte[] buffer, int offset) {
        if (this.indefiniteLength) {
            if (offset + 1 >= buffer.length) {
                return offset;
            }
            if (buffer[offset] != 0 || buffer[offset + 1] != 0) {
                throw new AsnException(223, "Expected end of contents at offset " + offset);
            }
            offset += 2;
        }
        else if (offset != this.contentEnd) {
            throw new AsnException(223, "Content ends at offset " + offset + ", expected " + this.contentEnd);
        }
        this.complete = true;
        return offset;
    }
    
    protected int readByte(byte[] buffer, int offset) {
        return buffer[offset];
    }
}
