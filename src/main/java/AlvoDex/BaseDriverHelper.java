/*
 * Declares a subclass of DriverHelper that adds no members of its own.
 */
package AlvoDex;

public class BaseDriverHelper extends DriverHelper {
	
}
