/*
 * Reads the flat property list built by ConnectionSettings.getPropertyDefinitions: every property
 * takes ten consecutive strings (display name, description, type, comma-separated allowed values,
 * default, category, required flag, two unused slots, key). Lookups go by key, ignoring case.
 */
package AlvoDex;

import java.util.Hashtable;

public class PropertyDefinitionTable {

  private static final int SLOTS = 10;

  private final String[] entries;

  /**
   * Lowercase key to the index where its entry starts.
   */
  private final Hashtable<String, Integer> index = new Hashtable<String, Integer>();

  public PropertyDefinitionTable(String[] entries) {
    this.entries = entries;
    for (int i = 0; i + SLOTS <= entries.length; i += SLOTS) {
      index.put(entries[i + 9].toLowerCase(), i);
    }
  }

  /**
   * The keys in table order.
   */
  public String[] getKeys() {
    String[] keys = new String[entries.length / SLOTS];
    for (int k = 0; k < keys.length; k++) {
      keys[k] = entries[k * SLOTS + 9];
    }
    return keys;
  }

  public boolean contains(String key) {
    return key != null && index.containsKey(key.toLowerCase());
  }

  /**
   * The key as the table spells it, or null for an unknown key.
   */
  public String getKey(String key) {
    return slot(key, 9);
  }

  /**
   * Boolean, String or Integer.
   */
  public String getType(String key) {
    return slot(key, 2);
  }

  /**
   * The allowed values, or an empty array when any value is accepted (or the key is unknown).
   */
  public String[] getAllowedValues(String key) {
    String list = slot(key, 3);
    return list == null || list.length() == 0 ? new String[0] : list.split(",");
  }

  /**
   * The default value as text; empty when the property has none, null for an unknown key.
   */
  public String getDefault(String key) {
    return slot(key, 4);
  }

  public String getCategory(String key) {
    return slot(key, 5);
  }

  public boolean isRequired(String key) {
    return "true".equalsIgnoreCase(slot(key, 6));
  }

  private String slot(String key, int offset) {
    Integer start = key == null ? null : index.get(key.toLowerCase());
    return start == null ? null : entries[start + offset];
  }
}
