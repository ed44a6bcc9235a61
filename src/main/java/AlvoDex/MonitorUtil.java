/*
 * Waits and wake-ups on an object's monitor, for callers that already hold it. An interrupted wait
 * returns early with the thread's interrupt flag set again.
 */
package AlvoDex;

public class MonitorUtil {

  public static void waitOn(Object monitor, int ms) {
    try {
      monitor.wait(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public static void notifyAllOn(Object monitor) {
    monitor.notifyAll();
  }
}
