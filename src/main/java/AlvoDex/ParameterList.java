/*
 * An ordered list of query parameters, filled by add or built from a map (each entry becomes a
 * VARCHAR parameter).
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
}
