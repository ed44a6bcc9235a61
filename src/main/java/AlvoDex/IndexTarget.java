/*
 * The secondary index, if any, that serves a restricted column.
 */
package AlvoDex;

public class IndexTarget {

	/**
	 * A named index.
	 */
	public static class Index {

		private final String name;

		public Index(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final Index index;

	public IndexTarget(Index index) {
		this.index = index;
	}

	public Index getIndex() {
		return index;
	}
}
