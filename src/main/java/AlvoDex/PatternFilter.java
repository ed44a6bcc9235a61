/*
 * A select item that stands for many columns, so it matches every result column name.
 */
package AlvoDex;

public abstract class PatternFilter extends ColumnExpression {
	@Override
	public boolean matches(String name) {
		return true;
	}
}
