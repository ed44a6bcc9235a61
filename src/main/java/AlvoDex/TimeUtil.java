/*
 * Time helpers: the current time as ISO-8601 text (UTC), e.g. 2024-01-01T10:00:00.123Z.
 */
package AlvoDex;

import java.time.Instant;

public class TimeUtil {

  public static String timestamp() {
    return Instant.now().toString();
  }
}
