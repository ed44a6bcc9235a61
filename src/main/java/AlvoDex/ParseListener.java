/*
 * Callback contract that a parser reports to. It covers start and begin events with version,
 * encoding and byte-order details, and events for names, values, tags, attributes, flags,
 * comments, CDATA, binary data and raw data. Each event carries the item's type code and text, and
 * onError receives a formatted message.
 */
package AlvoDex;

public interface ParseListener {
	public void onStart(int version, String standalone);

	public void onBegin(String encoding, int charsetState, String byteOrder);

	public void onEnd(int type, String name);

	public void onComment(int type, String text);

	public void onBinary(int type, String mimetype, int ref,
			String filename, String id, byte[] bytes);

	public void onValue(int type, String dataType, String text);

	public void onTag(int type, String dataType, int ref, String text);

	public void onAttribute(int type, String dataType, int ref,
			String text);

	public void onFlag(int type, String encoding, int charsetState,
			String text, boolean[] flags);

	public void onCdata(int type, String text);

	public void onName(int parentType, String text);

	public void onData(byte[] data, String mimetype, String id,
			String filename, boolean[] properties);

	public void onError(String format);
}
