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
		vvb log = new LogForwarder(owner);
		log.a("m1");
		owner.identity.name = "comp";
		log.a(new Exception("m2"));
		log.a("warn", "m3");
		assertEquals(List.of("|error|m1", "comp|error|m2", "comp|warn|m3"), lines);
	}
}
