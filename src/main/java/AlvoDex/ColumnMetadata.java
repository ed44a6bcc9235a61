/*
 * Column metadata as cursors see it: the name, the java.sql.Types type and the precision.
 */
package AlvoDex;

public interface ColumnMetadata
{
	String getName ();
	int getSqlType ();
	int getPrecision ();
}
