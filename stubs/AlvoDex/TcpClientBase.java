/*
 * Stand-in for TcpClientBase, the third-party event-driven TCP client component that
 * TcpClientConnection extends, written over java.net and javax.net.ssl sockets. Settings come in
 * as config("Name=Value") (UseDaemonThreads, MaxLineLength, UseIPv6). connect opens the socket -
 * with SSL mode "NONE" a plain one, with any other mode (e.g. "IMPLICIT") TLS from the start, where
 * onServerAuth decides whether the server certificate is accepted - and starts one reader thread.
 * The reader waits while accept-data is off and hands at most MaxLineLength bytes to each onDataIn;
 * end of stream or a closed socket fires onDisconnected once. The on* events do nothing here.
 */
package AlvoDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class TcpClientBase {

	private final Map<String, String> settings = new HashMap<>();
	private final Object flow = new Object();
	private String remoteHost;
	private int remotePort;
	private String sslMode = "NONE";
	private boolean keepAlive;
	private boolean acceptData = true;
	private volatile boolean closing;
	private int bytesSent;
	private Socket socket;
	private OutputStream out;

	/** "Name=Value" stores a setting and returns ""; "Name" returns its value. */
	public String config(String setting) {
		int eq = setting.indexOf('=');
		if (eq < 0) {
			return settings.get(setting);
		}
		settings.put(setting.substring(0, eq), setting.substring(eq + 1));
		return "";
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setSslMode(String sslMode) {
		this.sslMode = sslMode;
	}

	public int getMaxSize() {
		return Integer.parseInt(settings.getOrDefault("MaxLineLength", "2048"));
	}

	public boolean isAcceptData() {
		synchronized (flow) {
			return acceptData;
		}
	}

	public void setAcceptData(boolean acceptData) {
		synchronized (flow) {
			this.acceptData = acceptData;
			flow.notifyAll();
		}
	}

	public int getBytesSent() {
		return bytesSent;
	}

	public void connect() throws TransportException {
		Socket s = null;
		try {
			s = "NONE".equals(sslMode) ? new Socket() : tlsContext().getSocketFactory().createSocket();
			s.setKeepAlive(keepAlive);
			s.connect(new InetSocketAddress(address(), remotePort));
			if (s instanceof SSLSocket) {
				((SSLSocket) s).startHandshake();
				onSslStatus("Handshake done: " + ((SSLSocket) s).getSession().getProtocol());
			}
			out = s.getOutputStream();
			socket = s;
		} catch (Exception e) {
			try {
				if (s != null) {
					s.close();
				}
			} catch (IOException ignored) {
			}
			throw new TransportException(2, "Cannot connect to " + remoteHost + ":" + remotePort + ": " + e.getMessage());
		}
		closing = false;
		onConnected(0, "OK");
		onConnectionStatus("Connected", 0, "OK");
		Thread reader = new Thread(this::readLoop, "TcpClientBase reader");
		reader.setDaemon(Boolean.parseBoolean(settings.get("UseDaemonThreads")));
		reader.start();
	}

	public void disconnect() {
		closing = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignored) {
		}
		synchronized (flow) {
			flow.notifyAll();
		}
	}

	public void send(byte[] data) throws TransportException {
		try {
			out.write(data);
			out.flush();
			bytesSent = data.length;
		} catch (IOException e) {
			throw new TransportException(3, "Cannot send: " + e.getMessage());
		}
	}

	public void setListener(DisconnectListener listener) {
	}

	public void onConnected(int statusCode, String description) {
	}

	public void onServerAuth(byte[] certEncoded, String subject, String issuer, String status, boolean[] accept) {
	}

	public void onDataIn(byte[] text, boolean eol) {
	}

	public void onConnectionStatus(String connectionEvent, int statusCode, String description) {
	}

	public void onDisconnected(int statusCode, String description) {
	}

	public void onError(int errorCode, String description) {
	}

	public void onCancel() {
	}

	public void onSslStatus(String message) {
	}

	private InetAddress address() throws UnknownHostException {
		boolean ipv6 = Boolean.parseBoolean(settings.get("UseIPv6"));
		for (InetAddress a : InetAddress.getAllByName(remoteHost)) {
			if ((a instanceof Inet6Address) == ipv6) {
				return a;
			}
		}
		throw new UnknownHostException(remoteHost + " has no " + (ipv6 ? "IPv6" : "IPv4") + " address");
	}

	private void readLoop() {
		byte[] chunk = new byte[getMaxSize()];
		int code = 0;
		String description = "Connection closed by remote host";
		try (InputStream in = socket.getInputStream()) {
			while (true) {
				synchronized (flow) {
					while (!acceptData && !closing) {
						flow.wait();
					}
				}
				int n = closing ? -1 : in.read(chunk);
				if (n < 0) {
					break;
				}
				onDataIn(Arrays.copyOf(chunk, n), false);
			}
		} catch (IOException | InterruptedException e) {
			if (!closing) {
				code = 4;
				description = e.getMessage();
				onError(code, description);
			}
		}
		if (closing) {
			description = "Disconnected by client";
		}
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		onDisconnected(code, description);
	}

	/** TLS whose trust decision is onServerAuth's, starting from the JDK's own validation result. */
	private SSLContext tlsContext() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
		TrustManager check = new X509TrustManager() {
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				String status = "OK";
				try {
					system.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					status = e.getMessage();
				}
				boolean[] accept = { "OK".equals(status) };
				onServerAuth(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
						chain[0].getIssuerX500Principal().getName(), status, accept);
				if (!accept[0]) {
					throw new CertificateException("Server certificate refused: " + status);
				}
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("Client certificates are not checked here");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { check }, null);
		return context;
	}
}
