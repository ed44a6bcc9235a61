/*
 * Runs queued events one at a time on a worker thread. Each pass takes the oldest QueuedEvent from
 * a Vector supplied by the caller and runs it through a fresh runner from
 * EventEngine.createRunner. If that run throws, the worker queues an error event built from the
 * exception. The Vector holds the events and is also the monitor for waits and wake-ups, so every
 * read or write of it happens inside synchronized (queue).
 */
package AlvoDex;

import java.util.Vector;

class EventQueueWorker implements Runnable {

  private EventEngine dispatcher;

  private Vector queue;

  public boolean stopped = false;

  public EventQueueWorker(EventEngine dispatcher, Vector queue) {
    this.dispatcher = dispatcher;
    this.queue = queue;
  } 

  // Drains queued events until stopped or idle for 20 consecutive polls.
  @Override
public void run() {

    QueuedEvent queuedEvent = null;
    int idleCount = 0;

    while (!stopped && idleCount < 20) {

      queuedEvent = null;

      // While the engine has no session, the worker sleeps 500 ms per pass without counting an
      // idle poll, so it can wait here indefinitely; an interrupt during the sleep ends the
      // thread.
      if (dispatcher.getSession() == null) {
        try { Thread.sleep(500); } catch (Exception e) { return; }
        continue;
      }

      synchronized (queue) {

        if (queue.size() > 0) {
          queuedEvent = (QueuedEvent) queue.get(0);
          queue.removeElementAt(0);
        } else {
          idleCount ++;
          MonitorUtil.waitOn(queue, 100);
        }

        // Wakes the other threads waiting on the queue after every poll, whether or not an event
        // was taken.
        MonitorUtil.notifyAllOn(queue);

      }

      if (queuedEvent == null)
        continue;

      idleCount = 0;

      try {

        dispatcher.createRunner(null, null, null).runEvent(
          queuedEvent.name,
          queuedEvent.parameters == null ? null : new ParameterList(queuedEvent.parameters),
          queuedEvent.state,
          queuedEvent.inputs == null ? null : new ParameterList(queuedEvent.inputs),
          queuedEvent.outputs == null ? null : new ParameterList(queuedEvent.outputs)
        );

      } catch (Throwable t) {

        // Report the failure as an error event, unless no error event is configured
        // or the failing event is the error event itself.
        if (StringUtil.isNullOrEmpty(EventEngine.errorEventName) || queuedEvent.name.toLowerCase().equals(EventEngine.errorEventName.toLowerCase())) {
          // Skipping a failed error event stops a failing error handler from queuing itself again
          // forever.
          continue;
        }

        String errorMessage = "Exception caused when trying to execute the event " + queuedEvent.name + 
          ".\n" + ExceptionFormatter.format(t);

        PropertyMap errorEvent = new PropertyMap();
        errorEvent.put("message", errorMessage);
        errorEvent.put("script", queuedEvent.name); 
        errorEvent.put("type", "error");
        errorEvent.put("timestamp", TimeUtil.timestamp());

        synchronized (queue) {
          // The error event goes to the tail, so events already waiting run before it.
          queue.add(new QueuedEvent(EventEngine.errorEventName, errorEvent, null, null, null));
          MonitorUtil.notifyAllOn(queue);
        }

      }

    }

  }

}
