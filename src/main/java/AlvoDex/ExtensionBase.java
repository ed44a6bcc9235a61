/*
 * Marker contract for connection extensions (see ConnectionExtension).
 */
package AlvoDex;

public interface ExtensionBase {
}
