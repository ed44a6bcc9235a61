/*
 * Contract for storing data sources, looking them up by connection key, and clearing them.
 */
package AlvoDex;

public interface NodeSource {
	DataSource getNode(String connectionKey) throws Exception;
	
	void setNode(DataSource source) throws Exception;
	
	void clear() throws Exception;

}
