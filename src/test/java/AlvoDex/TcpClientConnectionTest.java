/*
 * TcpClientConnection against servers on 127.0.0.1 with run-time ports: buffered receive with flow
 * control, send, data listener, disconnect notice with logging, and the TLS server-certificate check.
 */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TcpClientConnectionTest {

	/**
	 * Synchronized because entries arrive from the connection's reader thread while the test
	 * thread reads them.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Stores each text entry as "level prefix text" for the string matches below, and drops byte
	 * dumps.
	 */
	private final ConnectionLogger logger = new ConnectionLogger() {
		public void log(int level, String prefix, String text) {
			log.add(level + " " + prefix + " " + text);
		}

		public void log(int level, String prefix, byte[] data) {
		}
	};

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, then asserts, so a condition that never
	 * holds fails the test instead of hanging it.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static ServerSocket localServer() throws IOException {
		// Port 0 lets the system choose a free port, with a backlog of 5, bound to loopback only.
		return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
	}

	@Test
	void sendsAndReceivesThroughBufferOrListener() throws Exception {
		try (ServerSocket ss = localServer()) {
			TcpClientConnection c = new TcpClientConnection("127.0.0.1", ss.getLocalPort());
			c.setBufferSize(5000);
			c.connect();
			try (Socket s = ss.accept()) {
				// Sized from getBufferSize so that a single readBuffered can hold everything
				// buffered.
				byte[] buf = new byte[c.getBufferSize()];
				// With nothing buffered, readBuffered returns 0 at once.
				assertEquals(0, c.readBuffered(buf, 0));
				s.getOutputStream().write("hello".getBytes());
				// Data arrives on the connection's own thread, so the test polls the buffer count.
				waitFor(() -> c.getBufferCount() == 5);
				assertEquals(5, c.readBuffered(buf, 0));
				assertEquals("hello", new String(buf, 0, 5));

				c.sendData("ping".getBytes());
				assertEquals("ping", new String(s.getInputStream().readNBytes(4)));
				// One 4-byte send gives a sent count of 4.
				assertEquals(4, c.getBytesSent());

				// 12000 bytes into an 8192-byte buffer: delivery pauses until a read drains it
				byte[] big = new byte[12000];
				for (int i = 0; i < big.length; i++) {
					big[i] = (byte) i;
				}
				s.getOutputStream().write(big);
				// isAcceptData turning false shows the connection has paused delivery.
				waitFor(() -> !c.isAcceptData());
				// While paused, the buffer must be more than half full and no fuller than its 8192
				// bytes.
				assertTrue(c.getBufferCount() > 4096 && c.getBufferCount() <= 8192);
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while (all.size() < big.length) {
					// Each read empties the buffer and lets delivery resume. The sleep gives the
					// reader time to refill, and the byte-for-byte comparison checks that nothing
					// was lost or reordered.
					all.write(buf, 0, c.readBuffered(buf, 0));
					Thread.sleep(5);
				}
				assertArrayEquals(big, all.toByteArray());

				StringBuffer taken = new StringBuffer();
				// With a listener set, incoming bytes go to it and the buffer stays empty.
				// StringBuffer is used because the listener appends on the reader thread.
				c.setDataListener(data -> taken.append(new String(data)));
				s.getOutputStream().write("abc".getBytes());
				waitFor(() -> taken.toString().equals("abc"));
				assertEquals(0, c.getBufferCount());
				// When the listener throws, the 3 bytes are expected in the buffer instead.
				c.setDataListener(data -> {
					throw new IllegalStateException("busy");
				});
				s.getOutputStream().write("xyz".getBytes());
				waitFor(() -> c.getBufferCount() == 3);
			}
			assertEquals(1, new ConnectionDataHandler(c).read(new byte[4], 0, 4));
		}
	}

	@Test
	void serverCloseReachesDisconnectListenerAndLog() throws Exception {
		try (ServerSocket ss = localServer()) {
			TcpClientConnection c = new TcpClientConnection("127.0.0.1", ss.getLocalPort());
			// The prefix appears in log entries as "[Connection: db1]".
			c.setLogPrefix("db1");
			c.setLogger(logger);
			List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
			// The listener records the code and then throws. The test expects the failure to be
			// logged at level 0 as "Error: FireDisconnected" with its message.
			c.setListener((code, text) -> {
				codes.add(code);
				throw new IllegalStateException("listener failed");
			});
			c.connect();
			// Closing the accepted socket at once is a server-side close. The listener must see
			// code 0 exactly once.
			ss.accept().close();
			waitFor(() -> log.contains("2 [Connection: db1] Disconnected"));
			assertEquals(List.of(0), codes);
			assertTrue(log.contains("2 [Connection: db1] Connected"));
			assertTrue(log.stream().anyMatch(l -> l.startsWith("0 [Connection: db1] Error: FireDisconnected")
					&& l.contains("listener failed")));
		}
	}

	@Test
	void tlsServerCertificateIsCheckedAgainstTrustStore(@TempDir Path dir) throws Exception {
		KeyStore keys = null;
		for (String name : new String[] { "b", "a" }) {
			keytool(dir, "-genkeypair", "-alias", name, "-keyalg", "EC", "-dname", "CN=" + name, "-validity", "2",
					"-keystore", name + ".p12", "-storepass", "secret", "-ext", "SAN=ip:127.0.0.1");
			// The .p12 store is read back so its certificate can be saved as DER for
			// setTrustStore.
			keys = KeyStore.getInstance(dir.resolve(name + ".p12").toFile(), "secret".toCharArray());
			Files.write(dir.resolve(name + ".der"), keys.getCertificate(name).getEncoded());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers: the server does not check the client.
		context.init(kmf.getKeyManagers(), null, null);
		try (ServerSocket ss = context.getServerSocketFactory().createServerSocket(0, 5,
				InetAddress.getByName("127.0.0.1"))) {
			Thread server = new Thread(() -> {
				// Keeps accepting until the try-with-resources closes ss, which ends the loop
				// through the caught IOException.
				while (!ss.isClosed()) {
					try (SSLSocket s = (SSLSocket) ss.accept()) {
						s.startHandshake();
						s.getOutputStream().write("tls".getBytes());
					} catch (IOException e) {
						// refused handshake or closed server
					}
				}
			});
			// Daemon, so the thread cannot keep the test JVM running.
			server.setDaemon(true);
			server.start();

			TcpClientConnection c = new TcpClientConnection("127.0.0.1", ss.getLocalPort());
			c.setSslMode("IMPLICIT");
			c.setTrustStore(dir.resolve("a.der").toString());
			// IMPLICIT starts TLS at once. Trusting a.der, which is the certificate the server
			// presents, lets the handshake finish and the 3 bytes "tls" arrive.
			c.connect();
			waitFor(() -> c.getBufferCount() == 3);

			TcpClientConnection other = new TcpClientConnection("127.0.0.1", ss.getLocalPort());
			other.setSslMode("IMPLICIT");
			other.setTrustStore(dir.resolve("b.der").toString());
			other.setLogger(logger);
			// Trusting only b, connect fails. With no prefix set, the refusal is logged as "3
			// ClientPort Accept: false".
			assertThrows(TransportException.class, other::connect);
			assertTrue(log.contains("3 ClientPort Accept: false"));

			// b's key signed by a, expired yesterday: not trusted
			keytool(dir, "-certreq", "-alias", "b", "-keystore", "b.p12", "-storepass", "secret", "-file", "b.csr");
			keytool(dir, "-gencert", "-alias", "a", "-keystore", "a.p12", "-storepass", "secret", "-infile", "b.csr",
					"-outfile", "old.der", "-startdate", "-2d", "-validity", "1");
			boolean[] accept = { true };
			// Called directly with status "OK" and accept starting true, yet the test expects
			// accept to be cleared for the expired certificate.
			c.onServerAuth(Files.readAllBytes(dir.resolve("old.der")), "CN=b", "CN=a", "OK", accept);
			assertFalse(accept[0]);
		}

		// an unreadable store keeps the caller's default and logs the coded error
		TcpClientConnection c = new TcpClientConnection("127.0.0.1", 1);
		c.setLogger(logger);
		c.setTrustStore(dir.resolve("missing.pem").toString());
		boolean[] accept = { true };
		// Port 1 is never dialled, since onServerAuth is called directly. The empty certificate
		// bytes only reach the unreadable-store path.
		c.onServerAuth(new byte[0], "CN=x", "CN=x", "OK", accept);
		assertTrue(accept[0]);
		assertTrue(log.stream().anyMatch(l -> l.startsWith("0 ClientPort [1] ")));
	}

	private static void keytool(Path dir, String... args) throws Exception {
		// Runs keytool from the running JDK, in dir, so the relative keystore and file names
		// resolve there.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
		command.addAll(List.of(args));
		// Merging stderr into stdout leaves one pipe to drain.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a full pipe cannot stall the process.
		// Exit code 0 is required.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
	}
}
