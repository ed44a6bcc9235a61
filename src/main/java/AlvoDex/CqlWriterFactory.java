/*
 * Creates CQL writers.
 */
package AlvoDex;

public class CqlWriterFactory {
	public static CqlWriter create(boolean compressed, boolean version30Type) {
		CqlWriterOptions options = new CqlWriterOptions();
		options.compressed = compressed;
		options.version30Type = version30Type;
		return new CqlWriter(options);
	}
}
