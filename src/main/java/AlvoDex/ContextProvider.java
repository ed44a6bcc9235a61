/*
 * Creates execution contexts; instance is the one provider used by connections.
 */
package AlvoDex;

public class ContextProvider {
	public static ContextProvider instance = new ContextProvider();

	public ExecutionContext createContext() {
		return new ExecutionContext();
	}
}
