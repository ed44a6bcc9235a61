/*
 * What a request does, from its statement kind or its first word.
 */
package AlvoDex;

public enum Action {
	SELECT, INSERT, UPDATE, DELETE, CREATE, DROP, REPLICATE
}
