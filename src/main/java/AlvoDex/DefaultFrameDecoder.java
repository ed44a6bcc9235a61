/*
 * The frame decoder a ConnectionDataHandler starts with.
 */
package AlvoDex;

public class DefaultFrameDecoder implements FrameDecoder {
}
