/*
 * State of the calling session, handed to statement rewriting; nothing in it is read yet.
 */
package AlvoDex;

public class SessionState {
}
