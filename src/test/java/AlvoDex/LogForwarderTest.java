/* Error messages reach the owner's log with the owner's name and the error prefix. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LogForwarderTest {

	@Test
	void forwardsErrorsToOwnerLog() {
		List<String> lines = new ArrayList<>();
		LoggingComponent owner = new LoggingComponent((source, prefix, message) -> lines.add(source + "|" + prefix + "|" + message));
		ErrorLog log = new LogForwarder(owner);
		log.logError("m1");
		owner.identity.name = "comp";
		log.logError(new Exception("m2"));
		log.log("warn", "m3");
		assertEquals(List.of("|error|m1", "comp|error|m2", "comp|warn|m3"), lines);
	}
}
