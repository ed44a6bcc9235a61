/*
 * Puts parameter values into raw CQL text: each ? marker outside a quoted string is replaced, in
 * order, by its value written as a CQL literal.
 */
package AlvoDex;

public class ParameterBinder {
	public static String bind(String cql, ParameterList params) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int next = 0;
		for (char c : cql.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			}
			if (c == '?' && !quoted && next < params.size()) {
				sb.append(CqlWriter.literal(params.get(next++).getValue()));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
