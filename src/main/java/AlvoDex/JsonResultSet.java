/*
 * Rows of a SELECT JSON query: each row's one [json] value is parsed (Jackson) and read as the
 * requested columns, or, when "*" is requested, as the fields of the first row in their order.
 * Values are their JSON text, strings unquoted, nulls null.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Arrays;

import com.datastax.oss.protocol.internal.ProtocolConstants;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonResultSet implements QueryResult {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final ResultSetReader reader;
	private final String schema;
	private String[] names;
	private JsonNode first;
	private JsonNode row;

	public JsonResultSet(CassandraSession session, String cql, String[] names) throws Exception {
		this.reader = new ResultSetReader(session, cql, false);
		this.schema = session.getConfig().schema;
		this.names = names;
		if (reader.next()) {
			first = MAPPER.readTree((String) reader.getValue(0));
		}
		if (Arrays.asList(names).contains("*")) {
			ArrayList<String> fields = new ArrayList<String>();
			if (first != null) {
				first.fieldNames().forEachRemaining(fields::add);
			}
			this.names = fields.toArray(new String[0]);
		}
	}

	@Override
	public boolean next() throws Exception {
		if (first != null) {
			row = first;
			first = null;
		} else {
			row = reader.next() ? MAPPER.readTree((String) reader.getValue(0)) : null;
		}
		return row != null;
	}

	@Override
	public Object getValue(int index) {
		JsonNode value = row.get(names[index]);
		if (value == null || value.isNull()) {
			return null;
		}
		return value.isTextual() ? value.asText() : value.toString();
	}

	@Override
	public ColumnInfo[] getColumns() {
		SchemaContext context = new SchemaContext(null, schema, null);
		ColumnInfo[] columns = new ColumnInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = context.column(i, null, names[i], ProtocolConstants.DataType.VARCHAR);
		}
		return columns;
	}

	@Override
	public int getUpdateCount() {
		return -1;
	}
}
