/*
 * Decodes one value (a whole element of any tag) incrementally, keeping the input it is given.
 */
package AlvoDex;

class ValueDecoder extends BaseDecoder {
    InputLine input;
    
    @Override
    public void setInput(InputLine lineIn) {
        this.input = lineIn;
    }
}
