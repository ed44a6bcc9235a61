/*
 * Base of incremental decoders: the element decode contract (decode returns the offset reached and
 * sets complete) plus the input the decoder is given.
 */
package AlvoDex;

abstract class BaseDecoder extends AsnElement {
    
    public abstract void setInput(InputLine lineIn) throws DecodeException;
}
