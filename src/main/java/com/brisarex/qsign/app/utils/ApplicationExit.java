/*
 * Terminates the process with the given exit code, optionally running tray and startup cleanup
 * first, then releasing the startup lock, running an optional after-stop callback and calling
 * System.exit. Before any cleanup, a delayed background task is scheduled with a delay of 9000
 * that repeats the lock release, callback and exit, so a cleanup that hangs cannot keep the
 * process alive. Any throwable raised on the regular path is logged, and the process exits with
 * the error code instead.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.common.QConstants;
import com.brisarex.common.StartupLock;
import com.brisarex.qsign.app.Startup;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ApplicationExit {

    private static final XLogger LOG = XLoggerFactory.getXLogger(ApplicationExit.class);

    public static void shutdown(int code, boolean doCleanup) {
        shutdown(code, doCleanup, Optional.absent());
    }

    public static void shutdown(int code, boolean doCleanup, Optional<Function> afterStop) {
        LOG.entry();

        try {
            // forced exit if the regular shutdown does not finish in time
            BackgroundTasks.scheduleDelayed(9000, new Runnable() {
                @Override
                public void run() {
                    LOG.warn("Some threads are still running, but application will be terminated now now...");
                    StartupLock.release();
                    // An absent callback falls back to the identity function applied to null,
                    // which does nothing.
                    afterStop.or(Functions.identity()).apply(null);
                    System.exit(code);
                }
            });

            // Cleanup runs before the lock release and exit, so the watchdog scheduled above is
            // what ends the process if one of these calls blocks.
            if (doCleanup) {
                ParentWindows.ComponentTracker.track(null);
                Startup.cleanup();
                Startup.removeTrayIcon();
            }

            LOG.exit();
            StartupLock.release();

            afterStop.or(Functions.identity()).apply(null);
            System.exit(code);
        } catch (Throwable e) {
            LOG.error(e.getMessage(), e);
            // A failure during shutdown replaces the caller's code with the error exit code.
            System.exit(QConstants.ExitCode.ERROR.value);
        }
    }

    public static void shutdown(int code) {
        // The single-argument form always runs cleanup and has no after-stop callback.
        shutdown(code, true);
    }

    public static void shutdownNormally() {
        shutdown(QConstants.ExitCode.EXIT_OK.value);
    }
}
