/*
 * A column of CREATE TABLE: its name and its type as written (such as int, varchar(20) or
 * list<text>).
 */
package AlvoDex;

public class ColumnDefinition extends SqlNode {
	String name;
	String type;

	public ColumnDefinition(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
