/*
 * Column metadata as cursors see it: g() name, i() java.sql.Types type, m() precision.
 */
package AlvoDex;

public interface kte
{
	String g ();
	int i ();
	int m ();
}
