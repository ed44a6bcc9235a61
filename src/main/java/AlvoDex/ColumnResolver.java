/*
 * For servers without column alias support: a WHERE operand that names a select-list alias (without
 * a table) is replaced, in place, by the aliased select item.
 */
package AlvoDex;

public class ColumnResolver {
	public void resolve(NodeInfo info) {
		if (!(info.getNode() instanceof SelectQuery)) {
			return;
		}
		final SelectQuery select = (SelectQuery) info.getNode();
		if (select.where == null) {
			return;
		}
		select.where.accept(new NodeVisitor() {
			@Override
			public void visit(AstNode node) {
				if (node instanceof Relation) {
					Relation r = (Relation) node;
					r.left = resolve(select, r.left);
					r.right = resolve(select, r.right);
				}
			}
		});
	}

	private static Expression resolve(SelectQuery select, Expression operand) {
		if (operand instanceof ColumnReference && ((ColumnReference) operand).table == null) {
			String name = ((ColumnReference) operand).name;
			for (ColumnExpression c : select.columns) {
				if (name.equalsIgnoreCase(c.alias)) {
					ColumnExpression column = (ColumnExpression) c.clone();
					column.alias = null;
					return column;
				}
			}
		}
		return operand;
	}
}
