/*
 * Failure reported by a data provider: a message and the name of the operation or context it
 * came from (such as "getTables" or "DataContext").
 */
package AlvoDex;

public class DataException extends Exception {
	private final String code;

	public DataException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
