/*
 * Stand-in for it.sauronsoftware.junique.JUnique (JUnique library, served by no registry): a lock per id that
 * only one process (one holder) can take, and messages from other processes to the holder.
 * Own code: the lock is an OS file lock on <java.io.tmpdir>/junique-<user>/<id>.lock; a holder with a
 * handler listens on a loopback port written to <id>.port. sendMessage connects to that port, the holder
 * greets with the id, reads the message, and answers with its handler's answer ("" when the handler answers
 * null). sendMessage returns null when the message could not be delivered.
 */
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class JUnique {

	private static final int GREETING_TIMEOUT_MS = 5000;
	private static final Map<String, Holder> HELD = new HashMap<>();

	private JUnique() {
	}

	private static final class Holder {
		final FileChannel channel;
		final FileLock lock;
		ServerSocket server;

		Holder(FileChannel channel, FileLock lock) {
			this.channel = channel;
			this.lock = lock;
		}
	}

	public static void acquireLock(String id) throws AlreadyLockedException {
		acquireLock(id, null);
	}

	public static synchronized void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
		if (HELD.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		FileChannel channel = null;
		try {
			File dir = directory();
			Files.createDirectories(dir.toPath());
			channel = FileChannel.open(new File(dir, fileName(id, ".lock")).toPath(), StandardOpenOption.CREATE,
					StandardOpenOption.WRITE);
			FileLock lock;
			try {
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				lock = null;
			}
			if (lock == null) {
				channel.close();
				throw new AlreadyLockedException(id);
			}
			Holder holder = new Holder(channel, lock);
			HELD.put(id, holder);
			File portFile = new File(dir, fileName(id, ".port"));
			Files.deleteIfExists(portFile.toPath());
			if (handler != null) {
				holder.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				File tmp = new File(dir, fileName(id, ".port.tmp"));
				Files.write(tmp.toPath(), String.valueOf(holder.server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
				Files.move(tmp.toPath(), portFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				startServer(id, holder.server, handler);
			}
		} catch (IOException e) {
			HELD.remove(id);
			closeQuietly(channel);
			throw new UncheckedIOException("Cannot take lock " + id, e);
		}
	}

	public static synchronized void releaseLock(String id) {
		Holder holder = HELD.remove(id);
		if (holder == null) {
			return;
		}
		try {
			Files.deleteIfExists(new File(directory(), fileName(id, ".port")).toPath());
		} catch (IOException e) {
			// a stale port file is recognised by the id greeting
		}
		closeQuietly(holder.server);
		try {
			holder.lock.release();
		} catch (IOException e) {
			// closing the channel below releases it as well
		}
		closeQuietly(holder.channel);
	}

	public static String sendMessage(String id, String message) {
		File portFile = new File(directory(), fileName(id, ".port"));
		int port;
		try {
			port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.US_ASCII).trim());
		} catch (IOException | NumberFormatException e) {
			return null;
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), GREETING_TIMEOUT_MS);
			socket.setSoTimeout(GREETING_TIMEOUT_MS);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			if (!id.equals(readString(in))) {
				return null;
			}
			writeString(out, message);
			out.flush();
			socket.setSoTimeout(0);
			if (!in.readBoolean()) {
				return null;
			}
			return readString(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static void startServer(final String id, final ServerSocket server, final MessageHandler handler) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				final Socket socket;
				try {
					socket = server.accept();
				} catch (IOException e) {
					continue;
				}
				Thread worker = new Thread(() -> serve(id, socket, handler), "JUnique-message-" + id);
				worker.setDaemon(true);
				worker.start();
			}
		}, "JUnique-" + id);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void serve(String id, Socket socket, MessageHandler handler) {
		try (Socket s = socket) {
			s.setSoTimeout(GREETING_TIMEOUT_MS);
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			writeString(out, id);
			out.flush();
			String message = readString(in);
			String answer;
			try {
				answer = handler.handle(message);
			} catch (RuntimeException e) {
				out.writeBoolean(false);
				out.flush();
				return;
			}
			out.writeBoolean(true);
			writeString(out, answer == null ? "" : answer);
			out.flush();
		} catch (IOException e) {
			// the sender sees no answer
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > 16 * 1024 * 1024) {
			throw new IOException("Bad message length " + length);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static File directory() {
		String user = System.getProperty("user.name", "user").replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(System.getProperty("java.io.tmpdir"), "junique-" + user);
	}

	private static String fileName(String id, String suffix) {
		return id.replaceAll("[^A-Za-z0-9._-]", "_") + "-" + Integer.toHexString(id.hashCode()) + suffix;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
