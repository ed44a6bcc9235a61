/*
 * How CqlWriter writes: compressed leaves out the optional spaces (after commas and around
 * comparison operators); version30Type maps SQL types to the types Cassandra 3.0 added (date,
 * time, smallint, tinyint) rather than to older ones; quoted puts every identifier in double quotes
 * (case-sensitive names). sql writes bracketed SQL instead of CQL, for text that is parsed back.
 */
package AlvoDex;

public class CqlWriterOptions {
	public boolean compressed;
	public boolean version30Type;
	public boolean quoted;
	boolean sql;

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
