/*
 * A MIME part with form-data disposition whose content comes from a file path, an input stream or
 * a byte array. Byte content is wrapped in a ByteArrayInputStream that the part owns, and
 * setContent and setStream close that buffer before it is replaced.
 */
package AlvoDex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class MultipartFile extends MimePart {

	private ByteArrayInputStream buffer = null;
	private String contentEncoding = "";

	public MultipartFile() {
		this("", "", null, null);
	}

	public MultipartFile(String name, String filePath) {
		this(name, filePath, null, null);
	}

	public MultipartFile(String name, InputStream stream) {
		this(name, "", stream, null);
	}

	public MultipartFile(String name, byte[] data) {
		this(name, "", null, data);
	}

	/**
	 * Name and path are applied only when non-empty, so a null name or path throws
	 * NullPointerException. A non-empty byte array wins over a stream when both are given, and an
	 * empty array falls through to the stream.
	 */
	public MultipartFile(String name, String filePath, InputStream stream,
			byte[] data) {
		if (filePath.length() > 0) {
			this.setFilePath(filePath);
		}

		if (name.length() > 0) {
			this.setName(name);
		}

		if (data != null && data.length > 0) {
			this.setBytes(data);
		} else if (stream != null) {
			this.setStream(stream);
		}

		this.setDispositionType("form-data");
	}

	@Override
	protected String getDisposition() {
		return "";
	}

	public String getFilename() {
		return this.getLocalPath();
	}

	/**
	 * Returns null whenever the content came from bytes, so only stream or file content is exposed
	 * here.
	 */
	public InputStream getStream() {
		if (this.buffer != null) {
			return null;
		}
		return this.getInputStream();
	}

	public void setFilePath(String filePath) {
		this.setLocalPath(filePath);
		File file = new File(filePath);
		this.setFileName(file.getName());
		this.setDispositionType("form-data");
	}

	public void setStream(InputStream stream) {
		this.closeBuffer();
		this.setInputStream(stream);
	}

	public void setBytes(byte[] data) {
		this.setContent(data, 0, (data != null) ? data.length : 0);
	}

	/**
	 * The buffer covers count bytes from offset. For example, data of 10 bytes with offset 2 and
	 * count 5 exposes bytes 2 to 6. Null data or a count of 0 only closes the previous buffer.
	 */
	public void setContent(byte[] data, int offset, int count) {
		this.closeBuffer();
		if (data != null && count > 0) {
			this.buffer = new ByteArrayInputStream(data, offset, count);
			this.setInputStream(this.buffer);
		}
	}

	private void closeBuffer() {
		if (this.buffer != null) {
			try {
				this.buffer.close();
			} catch (Exception ex) {
			}
			this.buffer = null;
		}
	}

	public String getContentEncoding() {
		return this.contentEncoding;
	}

	/**
	 * Null is stored as an empty string, so the getter never returns null.
	 */
	public void setContentEncoding(String value) {
		if (value == null) {
			this.contentEncoding = "";
		} else {
			this.contentEncoding = value;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
