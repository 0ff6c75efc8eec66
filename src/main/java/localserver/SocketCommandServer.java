/*
 * Listens on a loopback port on a background thread and runs each received text line as a command
 * through CommandLineHandler.
 */
package localserver;

import com.brisarex.qsign.app.utils.CommandLineHandler;
import com.brisarex.qsign.app.utils.QSignArgs;
import com.google.common.base.Throwables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketCommandServer {

    private static final Logger log = LoggerFactory.getLogger(SocketCommandServer.class);

    public static void startListener(final int port) {
        final ListenerThread listenerThread = new ListenerThread(port);
        listenerThread.start();
    }

    private static class ListenerThread extends Thread {
        ServerSocket serverSocket;

        /**
         * The socket is bound here, on the caller's thread, so a bind failure surfaces from
         * startListener as an unchecked exception rather than inside the thread.
         */
        public ListenerThread(final int port) {
            try {
                serverSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
            } catch (final IOException e) {
                throw Throwables.propagate(e);
            }
        }

        @Override
        public void run() {
            // Connections are served one at a time: the next accept waits until the current
            // command returns, and an IOException is logged without ending the loop.
            while (true) {
                try {
                    final Socket socket = serverSocket.accept();
                    final BufferedReader stdIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    final String line = stdIn.readLine();
                    if (line == null) {
                        socket.close();
                        continue;
                    }
                    // Arguments are split on single spaces with no quoting, so "a b  c" yields [a,
                    // b, "", c].
                    final QSignArgs qSignArgs = QSignArgs.fromArgs(line.split(" "));
                    CommandLineHandler.runCommand(qSignArgs);
                } catch (final IOException ex) {
                    log.error(ex.getLocalizedMessage(), ex);
                }
            }
        }
    }
}
