/*
 * Visits a statement and collects, in order, the parameters the filter accepts.
 */
package AlvoDex;

public class ParameterCollector implements NodeVisitor {
	private final ElementList<Parameter> parameters;
	private final ParameterFilter filter;

	public ParameterCollector(ElementList<Parameter> parameters, ParameterFilter filter) {
		this.parameters = parameters;
		this.filter = filter;
	}

	@Override
	public void visit(AstNode node) {
		if (node instanceof Parameter && filter.accept((Parameter) node)) {
			parameters.add((Parameter) node);
		}
	}
}
