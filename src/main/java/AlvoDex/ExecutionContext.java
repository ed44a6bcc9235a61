/*
 * Per-connection execution state handed out by ContextProvider; it holds nothing yet.
 */
package AlvoDex;

public class ExecutionContext {
}
