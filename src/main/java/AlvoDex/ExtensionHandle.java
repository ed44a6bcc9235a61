/*
 * Marker contract for a handle onto a connection extension (see ConnectionExtension).
 */
package AlvoDex;

public interface ExtensionHandle {
}
