/*
 * Metadata of one column of a table or a result: position, label and name, where it comes from,
 * its SQL type (java.sql.Types) with length, scale and precision, the native (CQL) type name, the
 * flags, and extra properties (e.g. CLUSTERING COLUMN).
 */
package AlvoDex;

import java.util.Hashtable;

public class ColumnInfo implements kte {
	private final int index;
	private final String label;
	private final String catalog;
	private final String schema;
	private final String table;
	private final String name;
	private final int sqlType;
	private final int length;
	private final int scale;
	private final int precision;
	private final String nativeType;
	private final boolean identity;
	private final boolean nullable;
	private final boolean readOnly;
	private final Hashtable properties;

	/**
	 * The base table and column, the signed, row id, searchable and writable flags and the two
	 * extra values are not kept: nothing reads them.
	 */
	public ColumnInfo(int index, String label, String catalog, String schema, String table, String baseTable,
			String baseColumn, String name, int sqlType, int length, int scale, int precision, String nativeType,
			boolean signed, boolean rowId, boolean identity, boolean nullable, boolean searchable, boolean readOnly,
			boolean writable, Object extra1, Object extra2, Hashtable properties) {
		this.index = index;
		this.label = label;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.name = name;
		this.sqlType = sqlType;
		this.length = length;
		this.scale = scale;
		this.precision = precision;
		this.nativeType = nativeType;
		this.identity = identity;
		this.nullable = nullable;
		this.readOnly = readOnly;
		this.properties = properties != null ? properties : new Hashtable();
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public int getPrecision() {
		return precision;
	}

	public String getNativeType() {
		return nativeType;
	}

	/**
	 * A generated (identity) column.
	 */
	public boolean isIdentity() {
		return identity;
	}

	public boolean isNullable() {
		return nullable;
	}

	/**
	 * Set for partition key columns, which an UPDATE cannot change.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * kte: the name, the SQL type and the precision.
	 */
	public String g() {
		return name;
	}

	public int i() {
		return sqlType;
	}

	public int m() {
		return precision;
	}

	/**
	 * A column known by name, type and precision only; a key column is read-only and not nullable.
	 */
	public static ColumnInfo of(int index, String name, int sqlType, int precision, boolean key) {
		return new ColumnInfo(index, name, null, null, null, null, null, name, sqlType, 0, 0, precision, null, false,
				false, false, !key, false, key, false, null, null, null);
	}
}
