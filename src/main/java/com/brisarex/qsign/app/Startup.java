/*
 * Application entry point. launch initializes settings, logging and crypto providers, then parses
 * the arguments. The process that acquires the application identity shows the splash, starts
 * services and runs the command itself; any other process forwards its arguments to that one. With
 * the wait parameter, launch blocks until a port is reported and exits with it. startServices runs
 * its background stages in order and sets the shared started flag only at the end of a delayed
 * task.
 */
package com.brisarex.qsign.app;

import trustedlist.DefaultSettingsUpdate;

import com.brisarex.common.ApplicationDirectory;
import com.brisarex.common.GlobalSettings;
import com.brisarex.common.IcePdfInstaller;
import com.brisarex.common.LogConfiguration;
import com.brisarex.common.QConstants;
import com.brisarex.common.QSignPaths;
import com.brisarex.networking.HttpConnector;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CommandLineHandler;
import com.brisarex.qsign.app.utils.DelayedStartupTasks;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.QSignArgs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.UpdateManager;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.projectversions.updates.UpdateFailedException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.install4j.api.launcher.StartupNotification;
import crypto.service.CryptoService;
import localserver.EmbeddedHttpServer;
import localserver.SocketCommandServer;
import app.launcher.PortWaiter;
import app.resources.application.StringRegistry;
import resources.ApplicationResources;
import versioning.VersionProperties;
import app.settings.forms.GeneralSettingsModel;

import java.awt.SystemTray;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Startup {

    private static final XLogger log = XLoggerFactory.getXLogger(Startup.class);

    /**
     * Stays null when the system tray is unsupported, which is why the show, hide and remove
     * methods check for null.
     */
    private static TrayIconController trayIcon = null;

    /**
     * Set to true only inside the delayed startup task, after which startServices does nothing.
     */
    private static boolean started = false;

    public static void main(final String[] args) {

        // The command-line arguments are handled first; on macOS, later open requests arrive
        // through the listener and re-enter launch.
        launch(args);


        if (OsUtil.isMac()) {
            StartupNotification.registerStartupListener(new StartupNotification.Listener() {
                @Override
                public void startupPerformed(String s) {
                    // The path from the notification becomes the -in value of an open command.
                    launch(new String[]{"-open", "-in", s, "-unlocked"});
                }
            });
        }
    }

    private static void launch(String[] args) {


        try {
            // The startup lock is released in the finally block, and earlier in the wait branch so
            // that other launches can proceed while this one blocks.
            IcePdfInstaller.StartupLock.acquire();

            // Logging is configured inside initSettings, so it must run before the logging calls
            // that follow.
            initSettings();
            LogConfiguration.logSystemInfo();
            LogConfiguration.logClientInfo();

            // The strategy is installed before the version queries below use it.
            ProjectVersionUpdater.setStrategy(new app.versioning.ProjectVersionUpdater());

            CryptoService.installProviders();

            log.info("QSign version = " + ProjectVersionUpdater.getLatestVersion());
            // A failed version lookup is logged as [NA] and does not abort startup.
            try {
                log.info("QSign version (from config file) = " + ProjectVersionUpdater.getCurrentVersion().toString());
            } catch (Exception e) {
                log.info("QSign version (from config file) = [NA]");
            }
            try {
                log.info("QSign version build number = " + VersionProperties.load(Startup.class.getResourceAsStream("/" + VersionProperties.versionFileName)).getBuildNumber());
            } catch (Exception e) {
                log.info("QSign version build number = [NA]");
            }
            log.info("QSign core version = 5.3.0.0");

            log.info("\n**************************\nApplication arguments: {}\n**************************", Joiner.on(" ").join(args));
            QSignArgs qSignArgs = QSignArgs.fromArgs(args);


            // A wait request while the port waiter is already locked ends the process with the
            // error exit code.
            if (qSignArgs.has(QSignArgs.PARAMS.wait)) {
                if (PortWaiter.instance.isLocked()) {
                    MessageDialogs.showError(null, StringRegistry.ErrorMessages.getInstanceWaitMessage());
                    ApplicationExit.shutdown(QConstants.ExitCode.ERROR.value, false);
                }
            }

            boolean silent = false;

            // silent is true only in the process that acquires the application identity; only that
            // process shows the splash and starts services.
            if (ApplicationContext.registry.getAppIdentity().tryAcquire()) {
                silent = true;
                SplashScreen.showSplash();
                CommandLineHandler.applyWorkingDir(qSignArgs);
                Startup.startServices();
            }

            // Without an explicit action the arguments default to open.
            if (!CommandLineHandler.hasAction(qSignArgs)) {
                qSignArgs.addParam(QSignArgs.PARAMS.open);
            }

            // The identity holder runs the command itself; any other process forwards its
            // arguments to the holder.
            if (silent) {
                CommandLineHandler.runCommand(qSignArgs);
            } else {
                ApplicationContext.registry.getAppIdentity().forwardArgs(qSignArgs);
            }

            // The process exit code becomes the port value that the waiter received.
            if (qSignArgs.has(QSignArgs.PARAMS.wait)) {
                try {
                    IcePdfInstaller.StartupLock.release();
                    PortWaiter.instance.tryAcquire();
                    PortWaiter.instance.awaitPort();
                } finally {
                    PortWaiter.instance.release();
                }

                ApplicationExit.shutdown(PortWaiter.instance.getPort(), silent);
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            ExceptionDialogs.showError(e);
            System.exit(QConstants.ExitCode.ERROR.value);
        } finally {
            IcePdfInstaller.StartupLock.release();
            SplashScreen.closeSplash();
        }

        log.exit();
    }

    /**
     * Failures are rethrown unchecked, so startServices catches them and exits.
     */
    private static void initTrayIcon() {
        try {
            if (SystemTray.isSupported()) {
                trayIcon = TrayIconController.getInstance();
                SystemTray systemTray = SystemTray.getSystemTray();
                systemTray.add(trayIcon);
            }
        } catch (Throwable e) {
            Throwables.propagate(e);
        }
    }

    private static void startShellServer() {
        int serverPort = SettingsProvider.getUserPreferences().getShellServerPort();
        // A port of zero or below disables the shell server.
        if (serverPort > 0) {
            SocketCommandServer.startListener(serverPort);
        }
    }

    private static void startHttpServer() {
        int serverPort = SettingsProvider.getUserPreferences().getHttpServerPort();
        // A port of zero or below disables the embedded HTTP server.
        if (serverPort > 0) {
            EmbeddedHttpServer.getInstance(serverPort).start();
        }
    }

    private static void checkJavaArchitecture() {
        UserPreferences preferences = SettingsProvider.getUserPreferences();
        // Adding 1 to the ordinal keeps 0 free to mean "never recorded", so the first enum
        // constant is stored as 1.
        int currentArc = OsUtil.getJvmArchitecture().ordinal() + 1;
        if (preferences.getLastJavaArch() == 0) {
            preferences.setLastJavaArch(currentArc);
            SettingsProvider.disposeUserPreferences();
        }
        // When the stored architecture differs from the current JVM, the last selected and default
        // certificates are cleared and the new value is stored.
        if (preferences.getLastJavaArch() != currentArc) {
            log.warn("Bola preinstalovana java na inu architekturu - predvolene certifikaty sa premazu a treba si ich zvolit znovu zo zariadeni.");
            preferences.setLastSelectedDefaultCertificate(null);
            if (preferences.getDefaultCertificates() != null) {
                preferences.getDefaultCertificates().clear();
            }
            preferences.setLastJavaArch(currentArc);
            SettingsProvider.disposeUserPreferences();
        }
    }

    private static void applyProxySettings() {
        // The proxy from the service network settings is applied to HttpConnector, which the
        // time-stamp requests use.
        HttpConnector.createProxy(SettingsProvider.getServiceSettings().getNetworkRunEntitySettings().getProxy());
    }

    public static void hideMainWindow() {
        if (trayIcon != null) {
            trayIcon.refreshImage(false);
        }
    }

    public static void showMainWindow() {
        if (trayIcon != null) {
            trayIcon.refreshImage(true);
        }
    }

    public static void removeTrayIcon() {
        if (trayIcon != null) {
            SystemTray systemTray = SystemTray.getSystemTray();
            systemTray.remove(trayIcon);
        }
    }

    public static void initSettings() {
        GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;
        ApplicationDirectory.initialize(Startup.class);
        LogConfiguration.configure();
        AppSwingUtils.initLookAndFeel();
    }

    public static void startServices() {
        log.entry();

        // A call made once started is true skips all initialization.
        if (!started) {
            try {

                GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;

                initTrayIcon();

                // Without installed settings, initialization and the startup wizards run;
                // otherwise pending version updates and certificate path redirection run, and a
                // failed update is only logged.
                if (!IcePdfInstaller.areSettingsPresent()) {
                    BackgroundTasks.runWithBusyIndicator(null, new Runnable() {
                        @Override
                        public void run() {
                            AppStartup.initializeApp();
                            AppStartup.runStartupWizards();
                        }
                    });
                } else {
                    BackgroundTasks.runWithBusyIndicator(null, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ProjectVersionUpdater.runUpdates();
                                DefaultSettingsUpdate.redirectCertificatePaths();
                            } catch (UpdateFailedException e) {
                                log.error("Update failed", e);
                            }
                        }
                    });
                }

                startShellServer();

                startHttpServer();

                checkJavaArchitecture();

                applyProxySettings();

                // The final stage: auto-update runs only when the setting is exactly TRUE, so null
                // counts as off; a failed license check shuts the application down; the remaining
                // tasks run 3000 ms later.
                BackgroundTasks.runWithBusyIndicator(null, new Runnable() {
                    @Override
                    public void run() {

                        if (Boolean.TRUE.equals(GeneralSettingsModel.getInstance().getAutoUpdate())) {
                            UpdateManager.start();
                        }

                        if (!verifyCertificates()) {
                            ApplicationExit.shutdownNormally();
                        }

                        BackgroundTasks.scheduleDelayed(3000, new Runnable() {
                            @Override
                            public void run() {
                                DelayedStartupTasks.prepare();
                                DelayedStartupTasks.run();
                                started = true;
                            }
                        });
                    }
                });
            } catch (Throwable e) {
                log.error("Pri inicializ\u00e1cii aplik\u00e1cie nastala chyba.", e);
                ExceptionDialogs.showError(e);
                System.exit(QConstants.ExitCode.ERROR.value);
            }
        }

        log.exit();

    }

    /**
     * Deletes the temporary folder, closes the signer, and shuts down the crypto service.
     */
    public static void cleanup() {
        QFiles.deleteRecursive(QSignPaths.temporaryFolder);
        ApplicationContext.signerHolder.closeSigner();
        CryptoService.shutdownService();
    }

    /**
     * Returns false only with a paid license when the component is not yet installed: a false
     * install result shows the license message, a true one the architecture message. A free
     * license deletes the jars and returns true.
     */
    private static boolean verifyCertificates() {
        if (LicenseUtils.hasPaidLicense()) {
            if (!IcePdfInstaller.isInstalled()) {
                boolean systemCompatible = IcePdfInstaller.installCommercialVersion();

                if (!systemCompatible) {
                    MessageDialogs.showInfo(null, ApplicationResources.config.activation.getLicenseMessage(), Optional.of(ApplicationResources.config.activation.getLicenseHint()));
                    return false;
                } else {
                    MessageDialogs.showInfo(null, ApplicationResources.config.activation.getArchitectureMessage(), Optional.of(ApplicationResources.config.activation.getArchitectureHint()));
                    return false;
                }
            }
        } else {
            IcePdfInstaller.deleteJars();
        }

        return true;
    }
}
