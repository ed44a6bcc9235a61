/*
 * A value met while evaluating a restriction: a column value of the current row, a literal or a
 * bound parameter. compareWith orders two values: null first, numbers by value whatever their
 * Java type, dates and times by instant, other values by their natural order or their text.
 */
package AlvoDex;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class DataValue {

	protected final Object value;

	public DataValue(Object value) {
		this.value = value;
	}

	/**
	 * Wraps a Java value: a Map becomes a MapValue, a Collection or array a CollectionValue.
	 */
	public static DataValue of(Object value) {
		if (value instanceof DataValue) {
			return (DataValue) value;
		} else if (value instanceof Map) {
			return new MapValue((Map<?, ?>) value);
		} else if (value instanceof Collection) {
			return new CollectionValue((Collection<?>) value);
		} else if (value instanceof Object[]) {
			return new CollectionValue(java.util.Arrays.asList((Object[]) value));
		}
		return new DataValue(value);
	}

	public boolean isNull() {
		return value == null;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Negative, zero or positive as this value sorts before, with or after the other. Two nulls
	 * are equal.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareWith(DataValue other) {
		Object a = value;
		Object b = other.value;
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number || b instanceof Number) {
			BigDecimal x = number(a);
			BigDecimal y = number(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
		}
		Long ta = millis(a);
		Long tb = millis(b);
		if (ta != null && tb != null) {
			return ta.compareTo(tb);
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	private static BigDecimal number(Object o) {
		try {
			return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long millis(Object o) {
		if (o instanceof Date) {
			return ((Date) o).getTime();
		} else if (o instanceof Instant) {
			return ((Instant) o).toEpochMilli();
		} else if (o instanceof LocalDateTime) {
			return ((LocalDateTime) o).toInstant(ZoneOffset.UTC).toEpochMilli();
		} else if (o instanceof LocalDate) {
			return ((LocalDate) o).toEpochDay() * 86400000L;
		}
		return null;
	}
}
