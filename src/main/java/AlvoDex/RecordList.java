/*
 * TableList of the schema reader's records.
 */
package AlvoDex;

public class RecordList extends TableList {
	@Override
	public SchemaObject[] toArray() {
		return toArray(new SchemaObject[size()]);
	}
}
