/*
 * Wraps a TcpClientBase client. It configures host, port, IP version and SSL mode, and logs each
 * event through an optional ConnectionLogger. Incoming data goes either to a DataInListener or to
 * an internal buffer. The buffer is shared under lock between onDataIn, which fills it and pauses
 * delivery with setAcceptData(false) when nearly full, and readBuffered, which drains it and
 * resumes delivery. Disconnects are forwarded to a DisconnectListener, and server certificates are
 * checked against trustStore.
 */
package AlvoDex;

public class TcpClientConnection extends TcpClientBase {

	public final static byte MODE_NONE = 0x00;

	public final static byte MODE_ONE = 0x01;

	public final static byte MODE_TWO = 0x02;

	public final static byte MODE_THREE = 0x03;

	public final static byte MODE_FOUR = 0x04;

	public final static byte MODE_ALL = 99;

	// State
	private final static short STATE_INIT = 0;
	private final static short STATE_READY = 2;
	private final static short STATE_CLOSED = 4;

	// Flag of read/write
	private final static int FLAG_NONE = 0;
	private final static int FLAG_READ = 1;
	private final static int FLAG_WRITE = 2;
	private final static int FLAG_BOTH = 3;
	
	public static final int RETRY_COUNT = 10;
	public static final int MAX_LINE_LENGTH = 4096;

	/**
	 * Guards buffer, bufferCount and the accept-data toggle; onDataIn and readBuffered both
	 * synchronize on it.
	 */
	public Object lock = new Object();

	private int state;

	private String trustStore;

	private ConnectionLogger logger = null;

	private DisconnectListener listener;

	/**
	 * Allocated in onDataIn on first arrival, using the bufferSize in force at that moment. Later
	 * setBufferSize calls do not resize it.
	 */
	private byte[] buffer; // buffer
	private int bufferSize;
	private int bufferCount;

	private DataInListener dataListener;// data listener

	private String logPrefix;

	/**
	 * 
	 * @param hostname
	 *            <b>IPv4</b> hostname or <b>IPv6</b> hostname used.
	 * */
	public TcpClientConnection(String hostname, int port) {
		// Set default value
		config("UseDaemonThreads=true");
		config("MaxLineLength=" + MAX_LINE_LENGTH);

		// Any colon in the host marks an IPv6 literal such as ::1 and enables IPv6. A null or
		// plain name keeps IPv4.
		if (hostname != null && hostname.indexOf(":") > -1) {
			config("UseIPv6=true");
		} else {
			config("UseIPv6=false");
		}

		setKeepAlive(false);
		setRemoteHost(hostname);

		setRemotePort(port);
		setSslMode("NONE");
		// Default capacity before any setBufferSize call; it is read when the buffer is first
		// allocated.
		bufferSize = 40960;

		state = STATE_INIT;
		bufferCount = 0;
		logPrefix = "ClientPort";
	}

	@Override
	public void setListener(DisconnectListener listener) {
		this.listener = listener;
	}

	public void setBufferSize(int bufferSize) {
		// Rounds up to the next multiple of MAX_LINE_LENGTH that is strictly above the request.
		// For example, 5000 gives (9096 / 4096) * 4096 = 8192, and 4096 also gives 8192.
		this.bufferSize = (bufferSize + MAX_LINE_LENGTH) / MAX_LINE_LENGTH * MAX_LINE_LENGTH;
	}

	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}

	public void setLogger(ConnectionLogger logger) {
		this.logger = logger;
	}

	public void setLogPrefix(String logPrefix) {
		if (null != logPrefix) {
			// A null prefix keeps the previous one. Otherwise it becomes, for example,
			// [Connection: db1].
			this.logPrefix = '[' + "Connection: " + logPrefix + ']';
		}
	}

	public int readBuffered(byte[]buffer, int offset) {
		int length;
		synchronized (lock) {
			// The caller's array must hold bufferCount bytes starting at offset. The whole buffer
			// is drained at once and the count reset, then delivery resumes if onDataIn had paused
			// it.
			length = bufferCount;
			// copy buffer (it is allocated on first data; before that there is nothing to copy)
			if (length > 0) {
				System.arraycopy(this.buffer, 0, buffer, offset, length);
			}
			bufferCount = 0;

			if (!isAcceptData()) {
				// resume receiving data
				setAcceptData(true);
			}
		}
		return length;
	}

	public int getBufferSize() {
		// Reports at least 40960 bytes, even when a smaller size was configured.
		return Math.max(bufferSize, 10 * MAX_LINE_LENGTH);
	}

	/**
	 * 
	 * @param listener ,get buffer frame to handle
	 */
	public void setDataListener(DataInListener listener) {
		this.dataListener = listener;
	}
	
	public int getBufferCount() {
		return bufferCount;
	}

	public void sendData(byte[] bytes) throws TransportException {
		if (logger != null) {
			logger.log(3, logPrefix, "Send Begin.");
			logger.log(3, logPrefix, "Send Data Length: " + bytes.length);
			logger.log(3, logPrefix, bytes);
		}
		send(bytes);
		if (logger != null) {
			logger.log(3, logPrefix, "Sent Length: " + getBytesSent());
			logger.log(3, logPrefix, "Send End.");
		}
	}

	/**
	 * Triggered on client connected status.
	 */
	@Override
	public void onConnected(int statusCode, String description) {
		if (logger != null) {
			logger.log(2, logPrefix, "Connected");
			logger.log(3, logPrefix, "StatusCode: " + statusCode);
			logger.log(3, logPrefix, "Description: " + description);
		}
	}

	/**
	 * Triggered on ssl auth.
	 */
	@Override
	public void onServerAuth(byte[] CertEncoded, String Subject, String Issuer, String Status, boolean[] Accept) {

		try {
			// The incoming Accept value is passed as the default. If verification throws,
			// Accept[0] keeps its value and the error is logged at level 0.
			Accept[0] = TrustVerifier.isTrusted(trustStore, null, CertEncoded, Accept[0]);
		} catch (TransportException e) {
			if (logger != null) {
				logger.log(0, logPrefix, CodedException.describe(e));
			}
		}
		if (logger != null) {
			logger.log(2, logPrefix, "SSLServerAuthentication");
			logger.log(3, logPrefix, "CertEncoded: ");
			logger.log(3, logPrefix, CertEncoded);
			logger.log(3, logPrefix, "Subject: " + Subject);
			logger.log(3, logPrefix, "Issuer: " + Issuer);
			logger.log(3, logPrefix, "Status: " + Status);
			logger.log(3, logPrefix, "Accept: " + (Accept[0] ? "true" : "false"));
		}
	}

	/**
	 * Received data from a remote host.
	 */
	@Override
	public void onDataIn(byte[] Text, boolean EOL) {
		if (logger != null) {
			logger.log(4, logPrefix, "DataIn");
			logger.log(4, logPrefix, "Length: " + (Text == null ? 0 : Text.length));
			logger.log(4, logPrefix, Text);
		}

		// A listener that returns normally takes the data and nothing is buffered. If it throws,
		// the error is logged and the data falls through to the buffer.
		if (dataListener != null) {
			try {
				dataListener.onData(Text);
				return;
			} catch (Exception e) {// ignore error
				if (logger != null) {
					logger.log(0, logPrefix, "Error: FireDataIn" + ExceptionFormatter.format(e));
				}
			}
		}

		synchronized (lock) {
			try {
				// Initialize
				if (null == buffer) {
					buffer = new byte[bufferSize];
					bufferCount = 0;
				}
				// set state to ready
				state = STATE_READY;
				// Data is appended after bufferCount. A chunk that does not fit makes arraycopy
				// throw, which the catch below logs, and that chunk is not stored.
				System.arraycopy(Text, 0, buffer, bufferCount, Text.length);
				bufferCount += Text.length;

				// Pauses input once fewer than MAX_LINE_LENGTH bytes remain. For example, with a
				// 40960-byte buffer holding 37000 bytes, 37000 + 4096 exceeds 40960, so delivery
				// stops until readBuffered drains it.
				if (bufferCount + TcpClientConnection.MAX_LINE_LENGTH > bufferSize) {
					// pause receiving until the buffer is read
					setAcceptData(false);
				}
			} catch (Exception e) {// ignore error
				if (logger != null) {
					logger.log(0, logPrefix, "Error: FireDataIn" + ExceptionFormatter.format(e));
				}
			}
			state = 1;
		}
	}

	/**
	 * Status of the connection has changed.
	 */
	@Override
	public void onConnectionStatus(String ConnectionEvent, int StatusCode, String Description) {
		if (logger != null) {
			logger.log(2, logPrefix, "ConnectionStatus");
			logger.log(3, logPrefix, "ConnectionEvent: " + ConnectionEvent);
			logger.log(3, logPrefix, "StatusCode: " + StatusCode);
			logger.log(3, logPrefix, "Description: " + Description);
		}
	}

	/**
	 * Server disconnected the client
	 */
	@Override
	public void onDisconnected(int statusCode, String description) {
		try {
			// Listener errors are logged and swallowed, so the disconnect is still logged below.
			if (listener != null) {
				listener.onDisconnected(statusCode, description);
			}
		} catch (Exception e) {// ignore error
			if (logger != null) {
				logger.log(0, logPrefix, "Error: " + "FireDisconnected" + ExceptionFormatter.format(e));
			}
		}

		if (logger != null) {
			logger.log(2, logPrefix, "Disconnected");
			logger.log(3, logPrefix, "StatusCode: " + statusCode);
			logger.log(3, logPrefix, "Description: " + description);
		}
	}

	/**
	 * Information about errors during data delivery
	 */
	@Override
	public void onError(int ErrorCode, String Description) {
		if (logger != null) {
			logger.log(3, logPrefix, "ErrorCode: " + ErrorCode);
			logger.log(3, logPrefix, "Description: " + Description);
		}
	}

	@Override
	public void onCancel() {
		// implement nothing
	}

	/**
	 * Status of the SSL connection has changed.
	 */
	@Override
	public void onSslStatus(String Message) {
		if (logger != null) {
			logger.log(2, logPrefix, "SSLStatus");
			logger.log(3, logPrefix, "Message: " + Message);
		}
	}
}
