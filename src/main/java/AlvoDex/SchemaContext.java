/*
 * The catalog and keyspace a result is read in: it names the columns a JSON select asks for and
 * describes the columns of a CQL result.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;

public class SchemaContext {
	private final String catalog;
	private final String schema;

	/**
	 * The session settings do not change how columns are described.
	 */
	public SchemaContext(String catalog, String schema, SessionConfig config) {
		this.catalog = catalog;
		this.schema = schema;
	}

	/**
	 * The names of the selected columns, where JSON(a, b) stands for its arguments; "*" stands for
	 * every column.
	 */
	public String[] resolve(List<? extends FilterItem> items) {
		ArrayList<String> names = new ArrayList<String>();
		for (FilterItem item : items) {
			if (item instanceof FunctionCall && "JSON".equalsIgnoreCase(item.getName())) {
				for (Expression argument : ((FunctionCall) item).getArguments()) {
					names.add(((FilterItem) argument).getName());
				}
			} else {
				names.add(item.hasAlias() ? item.getAlias() : item.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	public ColumnInfo[] describe(ResultColumn[] columns) {
		ColumnInfo[] described = new ColumnInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			described[i] = column(i, columns[i].getTableName(), columns[i].getColumnName(), columns[i].getType());
		}
		return described;
	}

	/**
	 * A nullable result column of the CQL type code.
	 */
	ColumnInfo column(int index, String table, String name, int code) {
		int type = TypeNames.getSqlType(code);
		int[] dims = TypeMapper.getDimensions(type, null, null);
		return new ColumnInfo(index, name, catalog, schema, table, table, name, name, type, dims[0], dims[1], dims[2],
				TypeNames.getTypeName(code), false, false, false, true, false, false, false, null, null, null);
	}
}
