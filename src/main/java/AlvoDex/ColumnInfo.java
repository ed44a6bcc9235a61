/*
 * Metadata of one column of a table or a result: its position and name, its SQL type
 * (java.sql.Types) and precision, the native (CQL) type name, the identity, nullable and read-only
 * flags, and extra properties (e.g. CLUSTERING COLUMN).
 */
package AlvoDex;

import java.util.Hashtable;

public class ColumnInfo implements ColumnMetadata {
	private final int index;
	private final String name;
	private final int sqlType;
	private final int precision;
	private final String nativeType;
	private final boolean identity;
	private final boolean nullable;
	private final boolean readOnly;
	private final Hashtable properties;

	/**
	 * Only what is read is kept: the label, where the column comes from, its length and scale, the
	 * signed, row id, searchable and writable flags and the two extra values are not.
	 */
	public ColumnInfo(int index, String label, String catalog, String schema, String table, String baseTable,
			String baseColumn, String name, int sqlType, int length, int scale, int precision, String nativeType,
			boolean signed, boolean rowId, boolean identity, boolean nullable, boolean searchable, boolean readOnly,
			boolean writable, Object extra1, Object extra2, Hashtable properties) {
		this.index = index;
		this.name = name;
		this.sqlType = sqlType;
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

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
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
	 * A column of the primary key: a partition key (read-only) or a clustering column.
	 */
	public boolean isKey() {
		return readOnly || properties.containsKey(CassandraSchemaReader.CLUSTERING_COLUMN_KEY);
	}

	public int getPrecision() {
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
