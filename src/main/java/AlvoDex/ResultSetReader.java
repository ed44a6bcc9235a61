/*
 * Runs a CQL query and reads its rows by column position. Values come back as the driver reads
 * them, except collections: lists, sets and tuples become Object[], maps and user type values
 * become Hashtable (field name to value), converted all the way down.
 */
package AlvoDex;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.datastax.oss.driver.api.core.cql.ColumnDefinitions;
import com.datastax.oss.driver.api.core.cql.ResultSet;
import com.datastax.oss.driver.api.core.cql.Row;
import com.datastax.oss.driver.api.core.data.TupleValue;
import com.datastax.oss.driver.api.core.data.UdtValue;

public class ResultSetReader {
	private final ColumnDefinitions definitions;
	private final Iterator<Row> rows;
	private Row row;

	/**
	 * The flag is not used.
	 */
	public ResultSetReader(DbConnection connection, String cql, boolean flag) {
		this(connection.executeQuery(cql));
	}

	ResultSetReader(ResultSet result) {
		this.definitions = result.getColumnDefinitions();
		this.rows = result.iterator();
	}

	public boolean next() {
		row = rows.hasNext() ? rows.next() : null;
		return row != null;
	}

	public Object getValue(int index) {
		return toValue(row.getObject(index));
	}

	/**
	 * As getValue; VARCHAR gives the value's text.
	 */
	public Object getValueAs(int index, int sqlType) {
		Object value = getValue(index);
		return value != null && sqlType == java.sql.Types.VARCHAR ? value.toString() : value;
	}

	public ResultColumn[] getColumns() {
		ResultColumn[] columns = new ResultColumn[definitions.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ResultColumn(definitions.get(i));
		}
		return columns;
	}

	/**
	 * Nothing to release: rows not read are not fetched.
	 */
	public void close() {
	}

	static Object toValue(Object value) {
		if (value instanceof Collection) {
			Object[] items = ((Collection<?>) value).toArray();
			for (int i = 0; i < items.length; i++) {
				items[i] = toValue(items[i]);
			}
			return items;
		} else if (value instanceof Map) {
			Hashtable<Object, Object> map = new Hashtable<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				map.put(toValue(e.getKey()), toValue(e.getValue()));
			}
			return map;
		} else if (value instanceof UdtValue) {
			UdtValue udt = (UdtValue) value;
			Hashtable<Object, Object> map = new Hashtable<Object, Object>();
			for (int i = 0; i < udt.size(); i++) {
				if (udt.getObject(i) != null) {
					map.put(udt.getType().getFieldNames().get(i).asInternal(), toValue(udt.getObject(i)));
				}
			}
			return map;
		} else if (value instanceof TupleValue) {
			TupleValue tuple = (TupleValue) value;
			Object[] items = new Object[tuple.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = toValue(tuple.getObject(i));
			}
			return items;
		}
		return value;
	}
}
