/*
 * One part of a MIME message as properties: its name, file name, local path, disposition type and
 * content stream. A part with a local path and no stream set reads its content from that file.
 */
package AlvoDex;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class MimePart implements Cloneable {

	private String name = "";
	private String fileName = "";
	private String localPath = "";
	private String dispositionType = "";
	private InputStream inputStream = null;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getDispositionType() {
		return this.dispositionType;
	}

	public void setDispositionType(String dispositionType) {
		this.dispositionType = dispositionType;
	}

	/**
	 * The Content-Disposition value, e.g. form-data; name="up"; filename="a.txt".
	 */
	protected String getDisposition() {
		return this.dispositionType + "; name=\"" + this.name + "\""
				+ (this.fileName.length() > 0 ? "; filename=\"" + this.fileName + "\"" : "");
	}

	public void setInputStream(InputStream stream) {
		this.inputStream = stream;
	}

	/**
	 * The stream set on the part, else a new stream over the local file (a missing file throws
	 * UncheckedIOException), else null.
	 */
	public InputStream getInputStream() {
		if (this.inputStream == null && this.localPath.length() > 0) {
			try {
				return new FileInputStream(this.localPath);
			} catch (FileNotFoundException ex) {
				throw new UncheckedIOException(ex);
			}
		}
		return this.inputStream;
	}
}
