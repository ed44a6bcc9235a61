/*
 * A level that goes up and down, such as the number of pending requests; reset sets it to zero.
 */
package AlvoDex;

import java.util.concurrent.atomic.AtomicLong;

class Gauge {
    private final AtomicLong value = new AtomicLong();

    public void inc() {
        value.incrementAndGet();
    }

    public void dec() {
        value.decrementAndGet();
    }

    public long get() {
        return value.get();
    }

    public void reset() {
        value.set(0);
    }
}
