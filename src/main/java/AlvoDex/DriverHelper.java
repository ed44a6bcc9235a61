/*
 * Base type of the driver helpers; BaseDriverHelper extends it and nothing calls a member of it.
 */
package AlvoDex;

public class DriverHelper {

}
