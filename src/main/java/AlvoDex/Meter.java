/*
 * Counts events, such as reads or errors, since it was created or last reset.
 */
package AlvoDex;

import java.util.concurrent.atomic.AtomicLong;

class Meter {
    private final AtomicLong count = new AtomicLong();

    public void mark() {
        count.incrementAndGet();
    }

    public long getCount() {
        return count.get();
    }

    public void reset() {
        count.set(0);
    }
}
