/*
 * Marks a decoder of frames read from a connection.
 */
package AlvoDex;

public interface FrameDecoder {
}
