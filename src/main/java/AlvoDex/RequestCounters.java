/*
 * Groups a gauge for pending requests with meters for reads, writes, deletes and errors. All of
 * them are created together with the object, and reset clears each of them in one call.
 */
package AlvoDex;

class RequestCounters {
    public Gauge pending;
    public Meter reads;
    public Meter writes;
    public Meter deletes;
    public Meter errors;
    
    public RequestCounters() {
        this.pending = new Gauge();
        this.reads = new Meter();
        this.writes = new Meter();
        this.deletes = new Meter();
        this.errors = new Meter();
    }
    
    public void reset() {
        this.pending.reset();
        this.reads.reset();
        this.writes.reset();
        this.deletes.reset();
        this.errors.reset();
    }
}
