/*
 * Holds one page of rows and a remaining count, while its navigation methods report no rows and no
 * movement.
 */
package AlvoDex;

import java.util.List;

public class CursorPage extends ResultCursor {
	private List<Row> rows;
	private int remaining;
	
	public 	CursorPage(int fetched) {
		this(null, fetched);
	}

	public 	CursorPage(List<Row> rows, int fetched) {
		this.rows = rows;
		this.remaining = fetched;
	}

	CursorPage(CursorPage that) {
		// Shares the same rows list object as that.
		this(that.rows, that.remaining);
	}

	@Override
	public void visit(CursorVisitor visitor) {
		
	}

	@Override
	public boolean hasNext() throws Exception {
		return false;
	}

	@Override
	public boolean hasPrevious() throws Exception {
		return false;
	}

	@Override
	public boolean skip(int skip) throws Exception {
		return false;
	}

	@Override
	public void reset() throws Exception {
		// Marks remaining as -1 before the base reset runs.
		remaining = -1;
		super.reset();
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public int getRemaining() {
		return remaining;
	}

	@Override
	public ResultCursor copy() throws Exception {
		// The copy keeps remaining and the base state from copyStateTo, but not the rows, which
		// are null in the copy.
		CursorPage copy = new CursorPage(remaining);
		copyStateTo(copy);
		return copy;
	}
	
	List<Row> getRows() {
		return rows;
	}
	

}
