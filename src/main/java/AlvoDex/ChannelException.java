/*
 * Error of a DataChannel read or frame write.
 */
package AlvoDex;

public class ChannelException extends Exception {
}
