/*
 * Creates CQL writers.
 */
package AlvoDex;

public class CqlWriterFactory {
	/**
	 * Leaves options.sql at its default false, so every writer made here emits CQL rather than
	 * bracketed SQL.
	 */
	public static CqlWriter create(boolean compressed, boolean version30Type, boolean quoted) {
		CqlWriterOptions options = new CqlWriterOptions();
		options.quoted = quoted;
		options.compressed = compressed;
		options.version30Type = version30Type;
		return new CqlWriter(options);
	}
}
