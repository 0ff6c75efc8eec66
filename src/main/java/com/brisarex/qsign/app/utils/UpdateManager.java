/*
 * Checks for application updates through the install4j update API on a timer and informs the user
 * when one exists. start schedules a check right away and then every four hours on a
 * java.util.Timer thread; stop cancels that timer so a later start can schedule a new one. Checks
 * run only when the license has the AutoUpdate feature, and a tick is skipped while the
 * updateRunning flag is set. launchUpdater starts the updater application with the configured
 * update URL.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.resources.application.StringRegistry;

public class UpdateManager {

    // four hours
    public static final Integer UPDATE_INTERVAL_MS = 4 * 60 * 60 * 1000;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000, well within int range.
     */
    private static final XLogger LOG = XLoggerFactory.getXLogger(UpdateManager.class);

    /**
     * The timer and both flags are static state shared by start, stop and the timer task.
     */
    private static Timer updateTimer;
    private static boolean started = false;
    private static boolean updateRunning = false;

    private static synchronized void checkForUpdates() throws UserCanceledException {
        LOG.entry();
        if (LicenseUtils.isFeatureValid("AutoUpdate")) {
            LOG.info("Checking for updates...");
            if (isUpdateAvailable()) {
                // The flag is set only while the update message is being shown.
                updateRunning = true;
                MessageDialogs.showInfo(null, StringRegistry.info.updateAvailableMessage(),
                        Optional.of(StringRegistry.info.updateAvailableTitle()));
                updateRunning = false;
            }
        } else {
            LOG.warn("Checking for updates not available for current license...");
        }
        LOG.exit();
    }

    public static boolean isUpdateAvailable() throws UserCanceledException {
        try {
            UpdateDescriptor updateDescriptor = UpdateChecker.getUpdateDescriptor(SettingsProvider.getUserPreferences().getUpdateUrl(), ApplicationDisplayMode.GUI);
            // An update counts as available exactly when the descriptor offers a possible update
            // entry.
            if (updateDescriptor.getPossibleUpdateEntry() == null)
                return false;
            else
                return true;
        } catch (IOException e) {
            // A refused connection gives a readable user message; any other I/O error is wrapped
            // as it is.
            if (e instanceof ConnectException)
                throw new QSignRuntimeException("Nepodarilo sa pripojiť k aktualizačnému serveru.");
            else
                throw new QSignRuntimeException(e);
        }
    }

    public static void start() {
        LOG.entry();
        if (!started) {
            updateTimer = new Timer();
            // A delay of 0 makes the first check run as soon as start is called.
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!updateRunning) {
                        try {
                            UpdateManager.checkForUpdates();
                        } catch (UserCanceledException e) {
                        } catch (RuntimeException e) {
                            LOG.warn("Checking for updates failed", e);
                        }
                    }
                }
            }, 0, UPDATE_INTERVAL_MS);
        }
        // Set outside the if, so started is true after any call to start.
        started = true;
        LOG.exit();
    }

    public static void launchUpdater() {
        try {
            // Passes the update URL from user preferences to the updater as an install4j variable
            // argument.
            ApplicationLauncher.launchApplication("updater", new String[]{
                    "-VmyUpdatesUrl=" + SettingsProvider.getUserPreferences().getUpdateUrl()
            }, false, null);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    public static void stop() {
        LOG.entry();
        if (started) {
            // cancel then purge drops the scheduled task, and nulling the field lets the next
            // start create a fresh timer.
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
            started = false;
        }
        LOG.exit();
    }

}
