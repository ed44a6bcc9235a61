/*
 * Reads up to limit bytes into data from position on and returns how many were read.
 */
package AlvoDex;

import java.io.IOException;

public interface DataReader {

	int read(byte[] data, int position, int limit) throws IOException;
}
