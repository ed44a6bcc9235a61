/*
 * The tests' Cassandra server: one real Cassandra 5.0 node run inside this JVM on 127.0.0.1 with
 * src/test/resources/cassandra.yaml, its data under target/cassandra (wiped at each start). The
 * native port comes from the system property alvodex.cassandra.port, else a free port is picked,
 * as is the storage port. start is idempotent: the server's static state allows one per JVM.
 * session connects the driver to it. main starts the same server by hand and leaves it running (README).
 */
package AlvoDex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.cassandra.config.DatabaseDescriptor;
import org.apache.cassandra.service.CassandraDaemon;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.config.DefaultDriverOption;
import com.datastax.oss.driver.api.core.config.DriverConfigLoader;

public final class EmbeddedCassandra {

	public static final String HOST = "127.0.0.1";
	private static int port;
	private static String datacenter;

	private EmbeddedCassandra() {
	}

	public static synchronized void start() throws IOException, InterruptedException {
		if (port != 0) {
			return;
		}
		long started = System.nanoTime();
		Path dir = Paths.get("target", "cassandra").toAbsolutePath();
		if (Files.exists(dir)) {
			try (Stream<Path> paths = Files.walk(dir)) {
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		int nativePort = Integer.getInteger("alvodex.cassandra.port", 0);
		if (nativePort == 0) {
			nativePort = freePort();
		}
		System.setProperty("cassandra.config", EmbeddedCassandra.class.getResource("/cassandra.yaml").toString());
		System.setProperty("cassandra.storagedir", dir.toString());
		System.setProperty("cassandra.native_transport_port", String.valueOf(nativePort));
		System.setProperty("cassandra.storage_port", String.valueOf(freePort()));
		System.setProperty("cassandra-foreground", "true");
		System.setProperty("cassandra.skip_wait_for_gossip_to_settle", "0");
		new CassandraDaemon(true).activate();
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(HOST, nativePort), 1000);
				break;
			} catch (IOException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		datacenter = DatabaseDescriptor.getLocalDataCenter();
		port = nativePort;
		System.out.println("Cassandra " + HOST + ":" + port + " (data center " + datacenter + ") ready in "
				+ (System.nanoTime() - started) / 1000000 + " ms");
	}

	public static String host() {
		return HOST;
	}

	public static int port() {
		return port;
	}

	/**
	 * A driver session to the server. Requests may take a minute: schema changes on a busy machine
	 * outlast the driver's default of 2 s.
	 */
	public static CqlSession session() {
		return CqlSession.builder().addContactPoint(new InetSocketAddress(HOST, port)).withLocalDatacenter(datacenter)
				.withConfigLoader(DriverConfigLoader.programmaticBuilder()
						.withDuration(DefaultDriverOption.REQUEST_TIMEOUT, Duration.ofMinutes(1)).build())
				.build();
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
			return socket.getLocalPort();
		}
	}

	public static void main(String[] args) {
		try {
			start();
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("Running; stop with Ctrl+C.");
	}
}
