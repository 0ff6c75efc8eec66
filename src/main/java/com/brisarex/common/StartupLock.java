package com.brisarex.common;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Lets one QSign process start at a time: a lock on a file in the program's folder, held from the start
 * until the start is over (or the program ends). The operating system frees it when a process dies.
 */
public class StartupLock {

    private static final XLogger log = XLoggerFactory.getXLogger(StartupLock.class);

    /**
     * Both are null whenever the lock is not held; they are set and cleared together.
     */
    private static FileChannel channel;
    private static FileLock lock;

    protected StartupLock() {
    }

    /** Waits until no other QSign process is starting; does nothing if this process holds the lock already. */
    public static synchronized void acquire() throws IOException {
        // Repeated calls in one process keep the one lock, so a single release frees it.
        if (lock != null) {
            return;
        }
        File file = new File(QSignPaths.startupLockPath);
        // If the folder cannot be made, the open below throws.
        file.getParentFile().mkdirs();
        channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        try {
            // Blocks until a process holding the lock releases it or ends.
            lock = channel.lock();
            log.debug("Startup lock acquired: {}", file);
        } catch (IOException | RuntimeException e) {
            // The channel is closed and cleared on failure, so a later acquire starts over.
            channel.close();
            channel = null;
            throw e;
        }
    }

    public static synchronized void release() {
        try {
            if (lock != null) {
                lock.release();
                log.debug("Startup lock released");
            }
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            log.warn("Startup lock could not be released", e);
        } finally {
            // Cleared even when releasing failed, so the next acquire opens a new channel.
            lock = null;
            channel = null;
        }
    }
}
