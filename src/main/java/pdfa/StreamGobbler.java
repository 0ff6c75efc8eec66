/*
 * Copies an InputStream into memory on its own thread, so a child process's output and error pipes
 * can be drained while another thread waits for the process. Callers start the thread, and join it
 * before relying on getBytes for the complete data.
 */
package pdfa;

import com.google.common.base.Throwables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamGobbler extends Thread {
    InputStream stream;

    ByteArrayOutputStream out;

    StreamGobbler(InputStream stream) {
        this.stream = stream;
        this.out = new ByteArrayOutputStream();
    }

    @Override
    public void run() {
        try {
            byte[] buff = new byte[16 * 1024];
            int len;
            while ((len = stream.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }

    public byte[] getBytes() {
        // Returns a copy of what has been read so far, which is complete only after run has
        // finished.
        try {
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw Throwables.propagate(e);
        }
    }

    public String getText() {
        // Decodes with the platform default charset.
        return new String(getBytes());
    }
}
