/*
 * CQL type codes (the native protocol's: 1 ascii ... 20 tinyint, 32 list, 33 map, 34 set, 48 user
 * type, 49 tuple, 0 custom) to CQL type names and SQL types (java.sql.Types). Collections, user
 * types and tuples are read as text (JSON), so their SQL type is VARCHAR.
 */
package AlvoDex;

import java.sql.Types;

import com.datastax.oss.protocol.internal.ProtocolConstants;

/**
 * Two stateless lookups keyed by the same native-protocol type code, each a plain switch;
 * getTypeName gives the name reported for a column and getSqlType the java.sql.Types value, and
 * they are independent, so a code can have its own name yet still map to VARCHAR.
 */
public class TypeNames {
	/**
	 * A code with no case, including the text/varchar code itself, gets the name "text"; for
	 * example, an unmatched code gives "text" here and VARCHAR from getSqlType.
	 */
	public static String getTypeName(int code) {
		switch (code) {
		case ProtocolConstants.DataType.ASCII: return "ascii";
		case ProtocolConstants.DataType.BIGINT: return "bigint";
		case ProtocolConstants.DataType.BLOB: return "blob";
		case ProtocolConstants.DataType.BOOLEAN: return "boolean";
		case ProtocolConstants.DataType.COUNTER: return "counter";
		case ProtocolConstants.DataType.DECIMAL: return "decimal";
		case ProtocolConstants.DataType.DOUBLE: return "double";
		case ProtocolConstants.DataType.FLOAT: return "float";
		case ProtocolConstants.DataType.INT: return "int";
		case ProtocolConstants.DataType.TIMESTAMP: return "timestamp";
		// uuid, timeuuid, inet, ascii and duration are named here but have no case in getSqlType,
		// so they are typed VARCHAR.
		case ProtocolConstants.DataType.UUID: return "uuid";
		case ProtocolConstants.DataType.VARINT: return "varint";
		case ProtocolConstants.DataType.TIMEUUID: return "timeuuid";
		case ProtocolConstants.DataType.INET: return "inet";
		case ProtocolConstants.DataType.DATE: return "date";
		case ProtocolConstants.DataType.TIME: return "time";
		case ProtocolConstants.DataType.SMALLINT: return "smallint";
		case ProtocolConstants.DataType.TINYINT: return "tinyint";
		case ProtocolConstants.DataType.DURATION: return "duration";
		case ProtocolConstants.DataType.LIST: return "list";
		case ProtocolConstants.DataType.MAP: return "map";
		case ProtocolConstants.DataType.SET: return "set";
		case ProtocolConstants.DataType.UDT: return "udt";
		case ProtocolConstants.DataType.TUPLE: return "tuple";
		case ProtocolConstants.DataType.CUSTOM: return "custom";
		default: return "text";
		}
	}

	/**
	 * Only scalar types with a direct JDBC counterpart get a case; every other code, collections
	 * and custom types included, ends in the default.
	 */
	public static int getSqlType(int code) {
		switch (code) {
		// counter shares BIGINT with bigint, so both are read as 64-bit integers.
		case ProtocolConstants.DataType.BIGINT: case ProtocolConstants.DataType.COUNTER: return Types.BIGINT;
		// blob is the only code mapped to a binary SQL type.
		case ProtocolConstants.DataType.BLOB: return Types.VARBINARY;
		case ProtocolConstants.DataType.BOOLEAN: return Types.BOOLEAN;
		case ProtocolConstants.DataType.DECIMAL: return Types.DECIMAL;
		case ProtocolConstants.DataType.DOUBLE: return Types.DOUBLE;
		case ProtocolConstants.DataType.FLOAT: return Types.FLOAT;
		case ProtocolConstants.DataType.INT: return Types.INTEGER;
		case ProtocolConstants.DataType.TIMESTAMP: return Types.TIMESTAMP;
		// varint becomes NUMERIC, and decimal DECIMAL; TypeMapper.defaultScale then gives NUMERIC
		// a scale of 0 and DECIMAL 16, and TextValueConverter turns either into a BigDecimal.
		case ProtocolConstants.DataType.VARINT: return Types.NUMERIC;
		case ProtocolConstants.DataType.DATE: return Types.DATE;
		case ProtocolConstants.DataType.TIME: return Types.TIME;
		case ProtocolConstants.DataType.SMALLINT: return Types.SMALLINT;
		case ProtocolConstants.DataType.TINYINT: return Types.TINYINT;
		default: return Types.VARCHAR;
		}
	}
}
