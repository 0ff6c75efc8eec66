/*
 * Drives the help menu's actions end to end against the real settings and licence files and
 * against HTTP servers run inside the test. Setup happens once before all tests: it reuses
 * MainWindowJobsTest's service start and then configures logging. Every window is closed after
 * each test. The activation test points the activation URL at a stub server, then stops it so that
 * a second attempt fails in another way. The update test serves an XML descriptor whose offered
 * version is read from a shared reference on each request. The About tests open the settings
 * window on its About card and either read its labels or save the log through a file chooser.
 */
package app.controllers;

import static app.controllers.ViewerJobsTest.choose;
import static app.controllers.ViewerJobsTest.onEdt;
import static app.controllers.ViewerJobsTest.showing;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activationserver.ActivationServerStub;
import app.resources.application.StringRegistry;
import app.settingsui.SettingsController;
import com.brisarex.common.LogConfiguration;
import com.brisarex.common.QSignPaths;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.qsign.app.implementations.views.wizard.ActivationWizardPanel_emailActivation;
import com.brisarex.qsign.app.settings.views.AboutPanel;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.UpdateManager;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignWebServiceUserException;
import com.brisarex.qsign.ui.untrusted.activation.LicenseCheckerFactory;
import com.sun.net.httpserver.HttpServer;
import resources.ApplicationResources;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Pomocník menu's jobs: activation refused by the activation stand-in (the edition stays Free), the update check
 * against a descriptor served here, the About card and saving the log from it. Needs a display (Xvfb in CI).
 */
class HelpMenuJobsTest {

    private static final String KEY = "ABCD-EFGH-IJKL-MNOP";

    @BeforeAll
    static void services() throws Exception {
        // Calling this loads MainWindowJobsTest, so its static block runs first and may move
        // user.home to a temporary folder before the settings files are copied.
        MainWindowJobsTest.startServices(); // the settings files and the services
        // The log-saving test compares its copy with the file at LogConfiguration.logFilePath(),
        // so logging must be configured before any test runs.
        LogConfiguration.configure(); // as Startup does: the log file
    }

    @AfterEach
    void closeWindows() throws Exception {
        // A modal dialog or settings window left open by one test would otherwise still be showing
        // and could be picked up by showing() in the next test.
        ViewerJobsTest.closeAll();
    }

    @Test // UI-26, UI-27
    void refusedActivationKeepsTheFreeEdition() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the bound
        // address.
        HttpServer server = ActivationServerStub.start(0);
        int port = server.getAddress().getPort();
        try {
            SettingsProvider.getUserPreferences().setActivationUrl("http://127.0.0.1:" + port + "/activation");
            // The refusal must surface as the registry's invalid-key text, compared exactly.
            QSignUserException refused = assertThrows(QSignUserException.class, () -> AppStartup.activateWithProductKey(KEY));
            assertEquals(StringRegistry.error.invalidProductKey(), refused.getMessage());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, and it means the
            // next activation attempt finds no server listening.
            server.stop(0);
        }
        // the server does not answer: the wizard goes on to the activation by e-mail, whose code is refused too
        assertThrows(QSignWebServiceUserException.class, () -> AppStartup.activateWithProductKey(KEY));
        // The panel must be built on the event thread; the AtomicReference carries it out of the
        // lambda, and the 30-second bound keeps a hung build from blocking the test run.
        AtomicReference<ActivationWizardPanel_emailActivation> email = new AtomicReference<>();
        onEdt(() -> email.set(new ActivationWizardPanel_emailActivation(new ActionsPanel(), KEY))).get(30, TimeUnit.SECONDS);
        // Constructing the e-mail activation panel is expected to leave the registration form at
        // QSignPaths.registrationFormPath.
        assertTrue(new File(QSignPaths.registrationFormPath).isFile());
        // what its Aktivovať button runs with the code the user pasted
        assertThrows(IllegalArgumentException.class, () -> AppStartup.activateWithEmailCode("UXNlZG8tbGljZW5jaWE="));

        // Without the refresh, the level below could come from a checker built before either
        // refused activation.
        LicenseCheckerFactory.refreshInstance(); // the licence file read again
        assertEquals("Free", LicenseUtils.getLicenseLevel());
        assertFalse(LicenseUtils.hasPaidLicense());
    }

    @Test // UI-28
    void updateCheckAsksTheDescriptor() throws Exception {
        // Holds the version the served descriptor offers; it is read on every request, so one
        // server can answer with different versions in turn.
        AtomicReference<String> offered = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/updates.xml", exchange -> {
            // The body is built per request; until offered is set, the attribute would hold the
            // text null.
            byte[] body = ("<updateDescriptor><entry newVersion=\"" + offered.get() + "\"/></updateDescriptor>")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body; closing the response stream through
            // try-with-resources completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            SettingsProvider.getUserPreferences().setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/updates.xml");
            // Free edition: the settings' "check now" stops at the licence check
            CompletableFuture<Void> check = onEdt(() -> SettingsController.getInstance().getController().applyChanges());
            JOptionPane box = showing(JOptionPane.class);
            assertEquals(ApplicationResources.config.error.genericError(), box.getMessage());
            // Disposing the option pane's window on the event thread releases the blocked
            // applyChanges, so the get below can return.
            SwingUtilities.invokeAndWait(() -> AppSwingUtils.findWindow(box).dispose());
            check.get(30, TimeUnit.SECONDS);

            // behind the check: the descriptor decides
            offered.set(ProjectVersionUpdater.getLatestVersion().toString());
            assertFalse(UpdateManager.isUpdateAvailable());
            // The test expects 99.0 to rank above the running version, so an update is reported.
            offered.set("99.0");
            assertTrue(UpdateManager.isUpdateAvailable());
        } finally {
            server.stop(0);
        }
    }

    @Test // UI-32
    void aboutShowsTheEdition() throws Exception {
        AboutPanel about = openAbout();
        // All nested components are walked and only JLabel texts are kept; on failure the whole
        // list is printed.
        List<String> texts = AppSwingUtils.getAllComponents(about).stream().filter(c -> c instanceof JLabel)
                .map(c -> ((JLabel) c).getText()).collect(Collectors.toList());
        assertTrue(texts.containsAll(Arrays.asList("Free", "---", ProjectVersionUpdater.getLatestVersion().toString())), texts.toString());
    }

    @Test // UI-31
    void logIsSavedFromTheAboutCard() throws Exception {
        AboutPanel about = openAbout();
        // The target sits in a fresh temporary folder, so it cannot exist before the save.
        File saved = Files.createTempDirectory("log").resolve("qsign_logging.log").toFile();
        // saveLog opens a file chooser on the event thread; choose answers it from this thread
        // while the future is pending.
        CompletableFuture<Void> save = onEdt(() -> AboutPanel.saveLog(AppSwingUtils.findWindow(about))); // its button
        choose(saved);
        save.get(30, TimeUnit.SECONDS);
        byte[] copy = Files.readAllBytes(saved.toPath());
        assertTrue(copy.length > 0);
        byte[] log = Files.readAllBytes(new File(LogConfiguration.logFilePath()).toPath());
        // Only the first copy.length bytes of the live log are compared, because the log may have
        // grown after the save.
        assertArrayEquals(copy, Arrays.copyOf(log, copy.length));
    }

    /** Pomocník ▸ O aplikácii: the settings window on its About card (modal, so opened from the event queue). */
    private static AboutPanel openAbout() throws Exception {
        // The returned future is ignored because the modal window keeps the task running; showing
        // then waits for the About panel to appear.
        onEdt(() -> new MainWindowController().showLicenseInfo());
        return showing(AboutPanel.class);
    }
}
