/*
 * Chooses which parameters a ParameterCollector keeps: all of them.
 */
package AlvoDex;

public class ParameterFilter {
	public boolean accept(Parameter parameter) {
		return true;
	}
}
