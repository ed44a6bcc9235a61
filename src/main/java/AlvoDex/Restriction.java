/*
 * A condition of a query that can be evaluated on a row; SingleColumnRestriction is the one for
 * a single relation. A parent restriction passes its filtering setting down to the restrictions
 * under it.
 */
package AlvoDex;

public interface Restriction {

	void applyTo(QueryOptions options) throws Exception;

	DataValue evaluate(EvaluationContext context);

	boolean isFilteringAllowed();
}
