/*
 * Named string values in insertion order, such as an event's parameters.
 */
package AlvoDex;

import java.util.LinkedHashMap;

public class PropertyMap extends LinkedHashMap<String, String> {
}
