/*
 * Rows of a CQL query typed by described columns (CassandraSchemaReader.readResultColumns): the
 * query's own columns first, then flattened ones named base.key (tags.0, m.k) whose value is that
 * element of the base column's collection. Values are converted to the described SQL types.
 */
package AlvoDex;

import java.util.Hashtable;

public class DescribedResultSet extends CqlResultSet {
	private final ColumnInfo[] columns;
	private final ValueConverter converter;
	private final ResultColumn[] read;

	/**
	 * The mode is not needed.
	 */
	public DescribedResultSet(CassandraSession session, String cql, ColumnInfo[] columns, DataMode mode,
			ValueConverter converter, RowLimit limit) {
		super(new ResultSetReader(session, cql, false), null, limit);
		this.columns = columns;
		this.converter = converter;
		this.read = reader.getColumns();
	}

	@Override
	public Object getValue(int index) throws Exception {
		if (index < read.length) {
			return converter.convert(reader.getValue(index), columns[index].getSqlType());
		}
		String name = columns[index].getName();
		int dot = name.indexOf('.');
		Object value = null;
		for (int i = 0; i < read.length; i++) {
			if (read[i].getColumnName().equalsIgnoreCase(name.substring(0, dot))) {
				value = reader.getValue(i);
			}
		}
		String key = name.substring(dot + 1);
		if (value instanceof Object[]) {
			int element = Integer.parseInt(key);
			value = element < ((Object[]) value).length ? ((Object[]) value)[element] : null;
		} else if (value instanceof Hashtable) {
			Hashtable<?, ?> map = (Hashtable<?, ?>) value;
			value = null;
			for (Object k : map.keySet()) {
				if (key.equals(String.valueOf(k))) {
					value = map.get(k);
				}
			}
		}
		return converter.convert(value, columns[index].getSqlType());
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns;
	}
}
