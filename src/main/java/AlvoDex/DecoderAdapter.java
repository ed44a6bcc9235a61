/*
 * Adapts a ValueDecoder to the BaseDecoder contract by forwarding the input and the decode calls.
 * After each decode it copies the inner decoder's completion flag, and once that flag is set,
 * further decode calls return the offset unchanged.
 */
package AlvoDex;

class DecoderAdapter extends BaseDecoder {
    ValueDecoder decoder;
    
    public DecoderAdapter() {
        this.decoder = new ValueDecoder();
    }
    
    @Override
    public void setInput(InputLine lineIn) throws DecodeException {
        this.decoder.setInput(lineIn);
    }
    
    @Override
    public int decode(byte[] buffer, int offset) throws DecodeException {
        if (this.complete) {
            return offset;
        }
        int i = this.decoder.decode(buffer, offset);
        this.complete = this.decoder.complete;
        return i;
    }
}
