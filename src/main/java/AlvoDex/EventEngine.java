/*
 * Runs named events through registered handlers. Events posted to the engine go to its queue,
 * where an EventQueueWorker on its own thread runs them one at a time once a session is set; the
 * worker stops after its idle polls, and the next post (or a queue left non-empty) starts a new
 * one. errorEventName names the event the worker queues when another event fails.
 */
package AlvoDex;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class EventEngine {

  public static String errorEventName;

  public interface Handler {
    void run(ParameterList parameters, Object state, ParameterList inputs, ParameterList outputs) throws Exception;
  }

  private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

  private final Vector queue = new Vector();

  private volatile Object session;

  private Thread worker;

  public Object getSession() {
    return session;
  }

  public void setSession(Object session) {
    this.session = session;
  }

  // Event names match without regard to case, as the worker compares the error event's name.
  public void on(String name, Handler handler) {
    handlers.put(name.toLowerCase(), handler);
  }

  public void post(QueuedEvent event) {
    synchronized (queue) {
      queue.add(event);
      MonitorUtil.notifyAllOn(queue);
    }
    start();
  }

  // The arguments are not used: every runner runs this engine's handlers.
  public Runner createRunner(Object a, Object b, Object c) {
    return new Runner();
  }

  public class Runner {

    public void runEvent(String name, ParameterList parameters, Object state, ParameterList inputs, ParameterList outputs) throws Exception {
      Handler handler = handlers.get(name.toLowerCase());
      if (handler == null) {
        throw new IllegalArgumentException("No handler is registered for the event " + name + ".");
      }
      handler.run(parameters, state, inputs, outputs);
    }
  }

  private synchronized void start() {
    if (worker != null && worker.isAlive())
      return;
    worker = new Thread(() -> {
      new EventQueueWorker(this, queue).run();
      stopped();
    }, "EventQueueWorker");
    worker.setDaemon(true);
    worker.start();
  }

  // An event posted while the worker was giving up is picked up by a new worker.
  private synchronized void stopped() {
    worker = null;
    synchronized (queue) {
      if (queue.isEmpty())
        return;
    }
    start();
  }
}
