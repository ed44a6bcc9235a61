/*
 * Cursor over result rows: b() previous, c() next, a(n) row check, d() close, e() columns, b(n)
 * raw value, a(n, type) value as the java.sql.Types type, f() values in the row, g() update count,
 * a(h) event handler.
 */
package AlvoDex;

public interface cne
{
	boolean b () throws Exception;
	boolean c () throws Exception;
	boolean a (int n) throws Exception;
	void d () throws Exception;
	ColumnMetadata[] e () throws Exception;
	Object b (int columnOrdinal) throws Exception;
	Object a (int columnOrdinal, int targetType) throws Exception;
	int f ();
	int g ();
	void a (h eh);
}
