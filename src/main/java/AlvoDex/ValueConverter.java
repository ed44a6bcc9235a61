/*
 * Converts values between the SQL and the CQL side: a value read for a VARCHAR column becomes text
 * (varint as its digits, collections as JSON), and a caller's value bound to a CQL variable is
 * converted to the Java type the variable's codec takes.
 */
package AlvoDex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Map;

import com.datastax.oss.driver.api.core.type.codec.TypeCodec;
import com.datastax.oss.driver.api.core.type.codec.registry.CodecRegistry;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

public class ValueConverter {
	/**
	 * The options do not change the conversions yet.
	 */
	public ValueConverter(ConnectionOptions options) {
	}

	public Object convert(Object value, int sqlType) {
		if (value == null || value instanceof String || sqlType != java.sql.Types.VARCHAR) {
			return value;
		}
		return value instanceof Object[] || value instanceof Hashtable ? toJson(value) : value.toString();
	}

	static String toJson(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Object[]) {
			sb.append('[');
			for (Object item : (Object[]) value) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(item));
			}
			return sb.append(']').toString();
		} else if (value instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey().toString())).append(':')
						.append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		} else if (value == null || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(value.toString())) + "\"";
	}

	/**
	 * value as the Java type the codec of the CQL type reads: numbers are converted between
	 * number types, text is parsed as a CQL literal of the type; other values stay as they are.
	 */
	static Object toCql(Object value, com.datastax.oss.driver.api.core.type.DataType type) {
		TypeCodec<Object> codec = CodecRegistry.DEFAULT.codecFor(type);
		Class<?> target = codec.getJavaType().getRawType();
		if (value == null || target.isInstance(value)) {
			return value;
		} else if (value instanceof Number) {
			Number n = (Number) value;
			if (target == Integer.class) return n.intValue();
			if (target == Long.class) return n.longValue();
			if (target == Short.class) return n.shortValue();
			if (target == Byte.class) return n.byteValue();
			if (target == Double.class) return n.doubleValue();
			if (target == Float.class) return n.floatValue();
			if (target == BigDecimal.class) return new BigDecimal(n.toString());
			if (target == BigInteger.class) return new BigDecimal(n.toString()).toBigInteger();
		} else if (value instanceof String) {
			return codec.parse((String) value);
		}
		return value;
	}
}
