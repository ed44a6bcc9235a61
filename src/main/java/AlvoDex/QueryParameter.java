/*
 * A named parameter value with its java.sql.Types code.
 */
package AlvoDex;

/**
 * The name, type code and value are final and set only by the constructor, so the getters always
 * return what the constructor was given.
 */
public class QueryParameter {

  private final String name;
  private final int type;
  private final Object value;

  public QueryParameter(String name, int type, Object value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public int getType() {
    return type;
  }
}
