/*
 * Stored procedure metadata record; Cassandra has no procedures.
 */
package AlvoDex;

public class ProcedureInfo {
}
