/*
 * Creates SqlBuilders that write CQL, quoting every identifier when quoted (case-sensitive names).
 */
package AlvoDex;

public class SqlBuilderFactory {
	public static SqlBuilder create(boolean quoted, boolean compressed) {
		CqlWriterOptions options = new CqlWriterOptions();
		options.quoted = quoted;
		options.compressed = compressed;
		return new SqlBuilder(options);
	}
}
