/*
 * Finds the WHERE relations of a command's statement that restrict a column outside the table's
 * primary key (neither partition key nor clustering column): Cassandra runs those only with ALLOW
 * FILTERING. The key flags come from the data source's column metadata.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;

public class FilterAnalyzer {
	private DataSource source;
	private final ArrayList<Relation> filters = new ArrayList<Relation>();

	public void setSource(DataSource source) {
		this.source = source;
	}

	public void analyze(Command cmd) throws Exception {
		SqlStatement statement = cmd.getRequest().getStatement();
		if (statement == null || statement.getWhere() == null) {
			return;
		}
		TableName t = statement.getTable();
		final TableMetadata columns = new TableMetadata(source.getColumns(t.getCatalog(),
				t.getSchema() != null ? t.getSchema() : source.getSchema(), t.getName()));
		statement.getWhere().accept(new NodeVisitor() {
			@Override
			public void visit(AstNode node) {
				if (node instanceof Relation && ((Relation) node).getLeft() instanceof ColumnReference
						&& !isKey(columns, ((ColumnReference) ((Relation) node).getLeft()).getName())) {
					filters.add((Relation) node);
				}
			}
		});
	}

	public List<Relation> getFilters() {
		return filters;
	}

	private static boolean isKey(TableMetadata columns, String name) {
		int i = columns.indexOf(name, null);
		return i > -1 && columns.get(i).isKey();
	}
}
