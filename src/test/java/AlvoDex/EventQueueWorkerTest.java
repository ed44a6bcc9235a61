/* Events posted on an EventEngine run one at a time on its worker; failures become error events. */
package AlvoDex;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EventQueueWorkerTest {

  /**
   * errorEventName is static and shared by every engine, so each test clears it.
   */
  @AfterEach
  void reset() {
    EventEngine.errorEventName = null;
  }

  /**
   * Builds a PropertyMap from alternating keys and values.
   */
  static PropertyMap map(String... kv) {
    PropertyMap m = new PropertyMap();
    for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    return m;
  }

  /**
   * Turns a parameter list into a name-to-value map in list order, and keeps a null list as null
   * so the printed lines show it.
   */
  static Map<String, Object> values(ParameterList list) {
    if (list == null) return null;
    Map<String, Object> m = new LinkedHashMap<>();
    for (QueryParameter p : list) m.put(p.getName(), p.getValue());
    return m;
  }

  /**
   * Looks for the engine's worker thread by its name among all live threads.
   */
  static boolean workerAlive() {
    return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("EventQueueWorker"));
  }

  @Test
  void runsEventsInOrderAndQueuesTheErrorEvent() throws Exception {
    EventEngine.errorEventName = "OnError";
    EventEngine engine = new EventEngine();
    List<String> calls = Collections.synchronizedList(new ArrayList<>());
    BlockingQueue<Map<String, Object>> errors = new LinkedBlockingQueue<>();
    // The handler prints all four of its arguments, so the expected strings show how each
    // QueuedEvent field reaches it.
    engine.on("a", (p, s, in, out) -> calls.add(values(p) + " " + s + " " + values(in) + " " + values(out)));
    engine.on("bad", (p, s, in, out) -> { throw new IllegalStateException("boom"); });
    // Registered in lower case while the error name is OnError, and the event posted as A reaches
    // handler a: lookup ignores case.
    engine.on("onerror", (p, s, in, out) -> errors.add(values(p)));
    engine.post(new QueuedEvent("a", map("x", "1"), "st", map("i", "2"), map()));
    engine.post(new QueuedEvent("bad", null, null, null, null));
    engine.post(new QueuedEvent("A", map("x", "3"), null, null, null));

    // Events posted before a session exists wait; the pause gives a worker time to show that it
    // runs nothing.
    Thread.sleep(700);
    assertTrue(calls.isEmpty(), "nothing runs before a session is set");
    engine.setSession(new Object());

    Map<String, Object> error = errors.poll(10, SECONDS);
    assertEquals(List.of("{x=1} st {i=2} {}", "{x=3} null null null"), calls);
    // The error event's parameters come in this order, with the failed event's name as script.
    assertEquals(List.of("message", "script", "type", "timestamp"), new ArrayList<>(error.keySet()));
    String message = (String) error.get("message");
    assertTrue(message.startsWith("Exception caused when trying to execute the event bad.\njava.lang.IllegalStateException: boom"));
    assertEquals("bad", error.get("script"));
    assertEquals("error", error.get("type"));
    // The timestamp must parse as an ISO-8601 instant.
    Instant.parse((String) error.get("timestamp"));
  }

  @Test
  void errorEventRulesAndWorkerRestart() throws Exception {
    EventEngine.errorEventName = "OnError";
    EventEngine engine = new EventEngine();
    engine.setSession("s");
    AtomicInteger onError = new AtomicInteger();
    AtomicInteger unnamed = new AtomicInteger();
    BlockingQueue<String> done = new LinkedBlockingQueue<>();
    // The error handler records which event failed and then fails itself.
    engine.on("OnError", (p, s, in, out) -> { onError.incrementAndGet(); done.add(values(p).get("script") + ""); throw new Exception("fails too"); });
    engine.on("", (p, s, in, out) -> unnamed.incrementAndGet());
    engine.on("a", (p, s, in, out) -> done.add("a"));

    // An event without a handler fails; the failing error event is not queued again.
    engine.post(new QueuedEvent("missing", null, null, null, null));
    // The unhandled event produced one error event, whose script names it.
    assertEquals("missing", done.poll(10, SECONDS));
    engine.post(new QueuedEvent("a", null, null, null, null));
    assertEquals("a", done.poll(10, SECONDS));
    // Without an error event name a failure queues nothing.
    EventEngine.errorEventName = "";
    engine.post(new QueuedEvent("missing", null, null, null, null));
    engine.post(new QueuedEvent("a", null, null, null, null));
    assertEquals("a", done.poll(10, SECONDS));
    // One call only: the error handler's own failure was not queued again, and the empty name
    // queued no error event.
    assertEquals(1, onError.get());
    // An empty error name does not route failures to the handler registered under the empty name.
    assertEquals(0, unnamed.get());

    // The idle worker stops by itself; a later post starts a new one.
    long end = System.currentTimeMillis() + 10000;
    while (workerAlive() && System.currentTimeMillis() < end) Thread.sleep(100);
    assertFalse(workerAlive());
    // A post after the worker stopped starts a fresh one.
    engine.post(new QueuedEvent("a", null, null, null, null));
    assertEquals("a", done.poll(10, SECONDS));
  }
}
