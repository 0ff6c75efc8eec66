package localserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import app.launcher.ArgsForwarder;
import app.launcher.PortWaiter;
import app.resources.application.StringRegistry;
import com.brisarex.common.QConstants;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.QSignArgs;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.qsigncommons.resource.QResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ways a command reaches CommandLineHandler.runCommand: a line on the socket command server, GET /qsign on the
 * embedded HTTP server, a second start forwarding its arguments to the first (JUnique stand-in), plus the HTTP
 * server's /version and /logo and the -wait hand-over (PortWaiter). "-help" answers with a message box, which shows
 * that the command arrived; the tests need a display (Xvfb in CI).
 */
public class CommandDispatchTest {

	/**
	 * Requests and forwards run on these threads so the test thread stays free to find and close
	 * the message box they cause.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	@BeforeAll
	static void versioning() {
		// as Startup does before it starts the servers
		ProjectVersionUpdater.setStrategy(new app.versioning.ProjectVersionUpdater());
	}

	@AfterAll
	static void shutdown() {
		// shutdownNow interrupts any task still blocked, such as a request whose box never
		// appeared.
		executor.shutdownNow();
	}

	@Test
	void socketLineRunsTheCommand() throws Exception {
		int port = freePort();
		SocketCommandServer.startListener(port);
		// a client that leaves without sending a line does not stop the server
		new Socket(InetAddress.getLoopbackAddress(), port).close();
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = socket.getOutputStream();
			// The trailing newline ends the line the server reads as one command.
			out.write("-help -unlocked\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		// The box is read only after the socket is closed, so the command must not need the
		// connection to stay open.
		assertEquals(StringRegistry.commandLine.getHelpText(), closeMessageBox());
	}

	@Test
	void httpServerAnswersVersionLogoAndCommands() throws Exception {
		int port = freePort();
		EmbeddedHttpServer.getInstance(port).start();
		String base = "http://127.0.0.1:" + port;

		HttpURLConnection version = open(base + "/version");
		assertEquals(200, version.getResponseCode());
		// The version body is "QSign Client 5.3.23-" followed by a number.
		assertTrue(body(version).matches("QSign Client 5\\.3\\.23-\\d+"));

		HttpURLConnection logo = open(base + "/logo");
		assertEquals(200, logo.getResponseCode());
		// The logo carries a wildcard CORS header so pages from any origin can read it.
		assertEquals("*", logo.getHeaderField("Access-Control-Allow-Origin"));
		byte[] png;
		try (InputStream in = logo.getInputStream()) {
			png = in.readAllBytes();
		}
		assertArrayEquals(QResources.resourceAsBytes("qsinglogo.png"), png);
		// Besides matching the bundled resource byte for byte, the logo must decode as an image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));

		// The request goes out on a pool thread, and its answer is collected only after the box is
		// closed.
		Future<HttpURLConnection> help = executor.submit(() -> answered(open(base + "/qsign?-help")));
		assertEquals(StringRegistry.commandLine.getHelpText(), closeMessageBox());
		HttpURLConnection helpAnswer = help.get(30, TimeUnit.SECONDS);
		assertEquals("OK", body(helpAnswer));
		assertEquals("*", helpAnswer.getHeaderField("Access-Control-Allow-Origin"));

		// -ws needs -getToken and -setToken: the arguments are refused and nothing runs
		Future<HttpURLConnection> invalid = executor.submit(() -> answered(open(base + "/qsign?-sign&-ws=http://127.0.0.1:1/x")));
		assertEquals(StringRegistry.commandLine.invalidArguments(), closeMessageBox());
		// Refused arguments still answer "OK"; the refusal shows only in the message box.
		assertEquals("OK", body(invalid.get(30, TimeUnit.SECONDS)));
	}

	@Test
	void secondStartForwardsToTheFirst() throws Exception {
		ArgsForwarder first = ApplicationContext.registry.getAppIdentity();
		assertTrue(first.tryAcquire(), "another QSign instance holds the lock");
		try {
			// what Startup of a second process does: it can't take the lock, so it forwards its arguments
			ArgsForwarder second = new ArgsForwarder("com.brisarex.QSign5");
			// While first holds the lock, a second identity with the same name cannot take it.
			assertFalse(second.tryAcquire());
			Future<?> forwarded = executor.submit(() -> {
				second.forwardArgs(QSignArgs.fromArgs(new String[] { "-help", "-unlocked" }));
				return null;
			});
			assertEquals(StringRegistry.commandLine.getHelpText(), closeMessageBox());
			forwarded.get(30, TimeUnit.SECONDS);
		} finally {
			// Released in finally so a failed assertion does not leave the lock held for later
			// tests.
			first.release();
		}
		assertFalse(first.isLocked());

		// -wait: the waiting start holds the sub-lock until the running instance hands it the result
		assertTrue(PortWaiter.instance.tryAcquire());
		try {
			assertTrue(PortWaiter.instance.isLocked());
			// Sender and waiter run on separate pool threads in no fixed order, so the value may
			// arrive before awaitPort starts.
			executor.submit(() -> PortWaiter.instance.sendPort(QConstants.ExitCode.SIGN_NOTSIGNED.value));
			Future<?> awaited = executor.submit(PortWaiter.instance::awaitPort);
			awaited.get(30, TimeUnit.SECONDS);
			assertEquals(QConstants.ExitCode.SIGN_NOTSIGNED.value, PortWaiter.instance.getPort());
		} finally {
			PortWaiter.instance.release();
		}
	}

	/** Waits for the program's message box, closes it and returns its message. */
	public static Object closeMessageBox() throws Exception {
		// Polls every 50 ms for up to 30 seconds, the same bound the tests give their futures.
		long end = System.currentTimeMillis() + 30_000;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JOptionPane pane = findPane(window);
					if (pane != null) {
						// Disposed on the event thread and waited for, so the box is gone before
						// the next lookup.
						SwingUtilities.invokeAndWait(window::dispose);
						return pane.getMessage();
					}
				}
			}
			Thread.sleep(50);
		}
		// fail always throws; returning its result only satisfies the return type.
		return fail("no message box appeared");
	}

	/**
	 * Depth-first search of the component tree; returns the first JOptionPane found, or null.
	 */
	private static JOptionPane findPane(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof Container) {
				JOptionPane pane = findPane((Container) child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5_000);
		// The read timeout exceeds the 30-second wait for the box, so the request is not cut off
		// before the box closes.
		connection.setReadTimeout(60_000);
		return connection;
	}

	private static HttpURLConnection answered(HttpURLConnection connection) throws Exception {
		// Reading the status code sends the request and waits for the response headers.
		connection.getResponseCode();
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Port 0 lets the system pick a free port; the socket closes before the server binds it, so
	 * another process could take it in between.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
