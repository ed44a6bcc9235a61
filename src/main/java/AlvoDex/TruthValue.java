/*
 * The three results of three-valued logic. A class, not an enum, so that it can be a DataValue.
 */
package AlvoDex;

public class TruthValue extends LogicalValue {

	public static final TruthValue TRUE = new TruthValue(Boolean.TRUE);

	public static final TruthValue FALSE = new TruthValue(Boolean.FALSE);

	public static final TruthValue UNKNOWN = new TruthValue(null);

	private TruthValue(Boolean value) {
		super(value);
	}

	@Override
	public String toString() {
		return value == null ? "UNKNOWN" : value.toString().toUpperCase();
	}
}
