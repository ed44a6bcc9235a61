/*
 * An ordered list of query parameters, filled by add or built from a map (each entry becomes a
 * VARCHAR parameter); get finds one by name, ignoring letter case and a leading @.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Map;

public class ParameterList extends ArrayList<QueryParameter> {

  public ParameterList() {
  }

  public ParameterList(Map<String, ?> values) {
    for (Map.Entry<String, ?> entry : values.entrySet()) {
      add(new QueryParameter(entry.getKey(), java.sql.Types.VARCHAR, entry.getValue()));
    }
  }

  public QueryParameter get(String name) {
    String key = name.startsWith("@") ? name.substring(1) : name;
    for (QueryParameter p : this) {
      if (key.equalsIgnoreCase(p.getName())) {
        return p;
      }
    }
    return null;
  }
}
