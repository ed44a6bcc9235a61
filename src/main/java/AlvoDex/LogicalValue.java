/*
 * A boolean value; a null Boolean stands for UNKNOWN.
 */
package AlvoDex;

public class LogicalValue extends DataValue {

	public LogicalValue(Boolean value) {
		super(value);
	}
}
