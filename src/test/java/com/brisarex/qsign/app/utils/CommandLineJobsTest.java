/*
 * Runs the command-line jobs end to end in a live GUI. Each test parses arguments with QSignArgs
 * and hands them to CommandLineHandler.runCommand. It finds the one new MainWindowController by
 * comparing the registry's controllers before and after, waits for the window to reach the
 * expected state, then closes it with a WINDOW_CLOSING event. The signing services and a PKCS#12
 * token are set up once for the class, and each test writes its inputs to its own temporary
 * folder. Calls that raise a modal message box run on the thread pool while the test thread
 * answers the box with closeMessageBox.
 */
package com.brisarex.qsign.app.utils;

import static app.controllers.MainWindowJobsTest.waitFor;
import static localserver.CommandDispatchTest.closeMessageBox;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.controllers.SigningHelper;
import app.document.ConversionDocument;
import app.document.FileDocument;
import app.document2.Document2;
import app.launcher.PortWaiter;
import app.resources.application.StringRegistry;
import com.brisarex.common.QConstants;
import com.brisarex.qconversion.server.webservices.QConversionWebServiceServer;
import com.brisarex.qsign.app.DocumentVerifyComponent;
import com.brisarex.qsign.app.MainWindowController;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.SignatureSettingsPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface.CERT_SOURCE;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.QSignArgs.PARAMS;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.SignDocumentChainTest;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.ApplicationResources;

/**
 * The command line's jobs through CommandLineHandler.runCommand as the program runs it (needs a display, Xvfb in CI):
 * the main window each command opens and what it shows, and -wait's exit code from a second start of the program.
 */
class CommandLineJobsTest {

	/**
	 * Holds calls that block on a modal message box, so the test thread stays free to close it;
	 * shut down after the last test.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	@BeforeAll
	static void startServices() throws Exception {
		// The services and the PKCS#12 token are set up once and shared by every test; stopTsa
		// undoes the time-stamp part after the last one.
		SignDocumentChainTest.startServices();
		SignDocumentChainTest.usePkcs12Token();
	}

	@AfterAll
	static void stop() {
		SignDocumentChainTest.stopTsa();
		executor.shutdownNow();
	}

	@TempDir
	Path dir;

	/** Runs the command and returns the main window it opened. */
	private static MainWindowController run(String... args) {
		// The snapshot is taken before the command so that windows left from earlier tests drop
		// out of the comparison.
		List<MainWindowController> windows = windows();
		// The new controller must already be registered when runCommand returns, since the second
		// snapshot is taken right after it.
		CommandLineHandler.runCommand(QSignArgs.fromArgs(args));
		List<MainWindowController> opened = windows();
		opened.removeAll(windows);
		// Exactly one new controller is expected; two would mean the command opened an extra
		// window.
		assertEquals(1, opened.size(), "main windows opened");
		return opened.get(0);
	}

	private static List<MainWindowController> windows() {
		List<MainWindowController> windows = new ArrayList<>();
		// Collects every registered MainWindowController into a fresh mutable list, which run then
		// shrinks with removeAll.
		ApplicationContext.registry.forEachComponent(MainWindowController.class, windows::add);
		return windows;
	}

	/** Closes the window as its close button does, once it has built its viewer (off the event thread, holding the panel). */
	private static void close(Component view) throws Exception {
		// The fixed pause gives the window time to start building its viewer. The empty
		// synchronized block then waits until that work releases the panel's monitor before the
		// close event is sent.
		Thread.sleep(300);
		synchronized (view) { // closing meanwhile would deadlock the event thread
		}
		Window window = SwingUtilities.getWindowAncestor(view);
		// The event is dispatched on the event thread, so the window's own close handling runs
		// just as it does for the close button.
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		// Polls up to 300 times at 100 ms, about 30 seconds, for the window to stop being
		// displayable.
		for (int i = 0; i < 300 && window.isDisplayable(); i++) {
			Thread.sleep(100);
		}
		assertFalse(window.isDisplayable(), "the window did not close");
	}

	/**
	 * Searches the component tree depth-first and returns the first instance of the type in child
	 * order, or null if there is none.
	 */
	private static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private File write(String name, byte[] content) throws Exception {
		// Files go into the per-test temporary folder, so names such as a.txt can repeat across
		// tests without clashing.
		return Files.write(dir.resolve(name), content).toFile();
	}

	private File signedFile() throws Exception {
		// Signs a short text through the web service as an ASiC-E container with the test token's
		// PIN. The result is saved under the name the service returns, and the verify test expects
		// it to hold one signature.
		SignResultData signed = QsignWebService.getInstance().signDocument("ziadost.txt", "Ziadost".getBytes(StandardCharsets.UTF_8),
				null, SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet,
				SignDocumentChainTest.pin(), null);
		return write(signed.getDocumentName(), signed.getSignedData());
	}

	@Test // CLI-1: -open -in shows the file in the main window, -unlocked leaves the window free to open another
	void openShowsTheFile() throws Exception {
		File text = write("ziadost.txt", "Ziadost o vydanie potvrdenia".getBytes(StandardCharsets.UTF_8));
		// -unlocked is why the later openDocumentAsync succeeds and returns the new file's name.
		MainWindowController window = run("-open", "-in", text.toString(), "-unlocked");
		try {
			DocumentVerifyComponent verify = window.getView().getDocumentVerifyComponent();
			// The file opens asynchronously after runCommand returns, so the state is polled
			// rather than read at once.
			waitFor(() -> verify.getSelected().isPresent(), "the file was not opened");
			assertEquals(DocumentVerifyPanel.MODE.SIGN, verify.getView().panelSwitcher.getMode());
			assertEquals(text.getName(), verify.getSelected().get().getTitle());
			// In an unlocked window, opening another file reports its name; in the locked verify
			// window the same call returns absent.
			assertEquals(Optional.of("a.txt"), verify.getController().openDocumentAsync(new FileDocument(write("a.txt", new byte[] { 'a' }))));
		} finally {
			close(window.getView());
		}
	}

	@Test // CLI-2: -verify -in shows the verification of the signed file, and the window is locked to it
	void verifyShowsTheVerification() throws Exception {
		File signed = signedFile();
		MainWindowController window = run("-verify", "-in", signed.toString());
		try {
			DocumentVerifyComponent verify = window.getView().getDocumentVerifyComponent();
			waitFor(() -> verify.getModel().isVerified(), "the file was not verified");
			// The result's description serves as the failure message, so a failed verification
			// shows its reason.
			assertEquals(VerifyResult.OK, verify.getModel().getResult().getResult(), verify.getModel().getResult().getDescription());
			assertEquals(1, verify.getModel().getSignatureItems().size());
			assertEquals(DocumentVerifyPanel.MODE.VERIFY, verify.getView().panelSwitcher.getMode());
			Thread.sleep(500); // the command locks the window once the verification is shown
			// The refused open blocks on a message box, so it runs on the pool while this thread
			// closes the box and reads its text.
			Future<Optional<String>> another = executor.submit(() -> verify.getController().openDocumentAsync(new FileDocument(signed)));
			assertEquals(ApplicationResources.config.info.actionNotAvailable(), closeMessageBox());
			// An absent result means the locked window refused the second file.
			assertFalse(another.get(30, TimeUnit.SECONDS).isPresent());
		} finally {
			close(window.getView());
		}
	}

	@Test // CLI-3: -sign pre-sets the window from the options: time stamp, locked settings, output folder
	void signPresetsTheWindow() throws Exception {
		File text = write("ziadost.txt", "Ziadost".getBytes(StandardCharsets.UTF_8));
		Path out = Files.createDirectories(dir.resolve("out"));
		MainWindowController window = run("-sign", "-in", text.toString(), "-out", out.toString(), "-tsChecked", "true",
				"-signSettingsLocked", "true");
		try {
			MainWindowPanel view = window.getView();
			DocumentVerifyComponent verify = view.getDocumentVerifyComponent();
			// Both the document and the shell parameters must be present before the settings panel
			// reflects the options.
			waitFor(() -> verify.getSelected().isPresent() && view.getShellParams().isPresent(), "the file was not opened for signing");
			SignatureSettingsPanel settings = (SignatureSettingsPanel) verify.getView().getDocumentSignComponent().getView()
					.getSignSettingsComponent().getPanel();
			// The first check box in the settings panel's tree is taken to be the time-stamp
			// choice.
			JCheckBox timeStamp = find(settings, JCheckBox.class);
			assertTrue(timeStamp.isSelected(), "-tsChecked true: the time stamp is chosen");
			assertFalse(timeStamp.isEnabled(), "-signSettingsLocked true without -tsEnabled: the time stamp can't be changed");
			assertFalse(menuItem(view, ApplicationResources.versionInfo.applicationMenuStrings.getSettings()).isEnabled(),
					"-signSettingsLocked true: the settings can't be opened");
			// the signed file goes to the -out folder (SigningHelper.handleSignResult → Document2.createChild)
			verify.getSelected().get().createChild(new byte[] { 1 }, "ziadost.asice");
			// The folder's file names serve as the failure message, showing what the -out folder
			// holds instead.
			assertTrue(Files.isRegularFile(out.resolve("ziadost.asice")), String.join(",", out.toFile().list()));
		} finally {
			close(window.getView());
		}
	}

	/**
	 * Matches items of every top-level menu by their displayed text. JMenu.getItem returns null
	 * for entries that are not menu items, such as separators, so those are skipped. When nothing
	 * matches, the test fails rather than receiving null.
	 */
	private static JMenuItem menuItem(MainWindowPanel view, String text) {
		for (int i = 0; i < view.getMainMenuBar().getMenuCount(); i++) {
			JMenu menu = view.getMainMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
					return menu.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test // CLI-4: -signbatch with files and a folder opens the batch window with every file
	void signbatchListsEveryFile() throws Exception {
		File a = write("a.txt", new byte[] { 'a' });
		Path folder = Files.createDirectories(dir.resolve("folder"));
		Files.write(folder.resolve("b.txt"), new byte[] { 'b' });
		Files.write(folder.resolve("c.txt"), new byte[] { 'c' });
		// -in takes a semicolon-separated list that mixes a file and a folder; the folder expands
		// to its two files, so 1 + 2 gives the 3 files listed.
		MainWindowController window = run("-signbatch", "-in", a + ";" + folder);
		try {
			// The batch command first shows a notice, which is answered here before the file list
			// is checked.
			assertEquals(ApplicationResources.config.info.getBatchFilesNotice(), closeMessageBox());
			waitFor(() -> window.getView().getBatchSignComponent().getView().files.getCount() == 3, "the batch window does not list the files");
			List<String> names = new ArrayList<>();
			window.getView().getBatchSignComponent().getView().files.getItems().forEach(item -> names.add(item.getDocument().getTitle()));
			// Sorting removes any dependence on the order in which the folder's files are listed.
			names.sort(null);
			assertEquals(List.of("a.txt", "b.txt", "c.txt"), names);
		} finally {
			close(window.getView());
		}
	}

	@Test // CLI-7 (and WS-7): -hashmode signs the hash the conversion service gives and uploads the signature value
	void hashModeSignsTheServiceHash() throws Exception {
		byte[] record = "Zaznam o konverzii".getBytes(StandardCharsets.UTF_8);
		// A local conversion service holding one record stands in for the remote one; the URL that
		// publish returns is passed as -ws.
		QConversionWebServiceServer conversion = new QConversionWebServiceServer();
		conversion.addDocument("zaznam.txt", record);
		String url = conversion.publish(0);
		// -in names the record on the service, not a local file, and the -getToken value g is the
		// key the uploaded certificate is later read back by.
		MainWindowController window = run("-sign", "-ws", url, "-in", "zaznam.txt", "-getToken", "g", "-setToken", "s", "-qconversion",
				"1", "-hashmode");
		try {
			DocumentVerifyComponent verify = window.getView().getDocumentVerifyComponent();
			waitFor(() -> verify.getSelected().isPresent() && window.getView().getShellParams().isPresent(), "the record was not opened");
			Document2 document = verify.getSelected().get();
			// The record must open as a ConversionDocument, the type whose uploadCertificates is
			// called below.
			assertTrue(document instanceof ConversionDocument);
			Optional<ValidationStateModel> state = window.getView().getShellParams();

			// what the sign button runs once the licence check has passed (DocumentSignController.onConfirm, signAndSave)
			SigningModel2 model = new SigningModel2();
			// The signer's certificate is registered with the web service and wrapped as a
			// file-token certificate, so signing uses the PKCS#12 token with the test PIN.
			model.setCertificateModel(new CertificateModel2(CertificateModel.fromEntity(QsignWebService.getInstance()
					.insertCertificate(SignDocumentChainTest.signer.getEncoded()).getCertificate()), CERT_SOURCE.FILE_TOKEN));
			// Certificates are uploaded before signing, and the upload lands under the -getToken
			// key checked below.
			ConversionDocument.uploadCertificates(model, state);
			SignResultData result = SignCertificateUtils.signDocument(SignDocumentChainTest.pin(), document, model, state);
			SigningHelper.handleSignResult(result, document, state, Optional.absent(), false);

			assertArrayEquals(SignDocumentChainTest.signer.getEncoded(), conversion.getCertificate("g"));
			// Verifying SHA256withRSA over the raw record recomputes its SHA-256 hash. A
			// successful check therefore shows the uploaded bytes are a signature of that hash
			// made with the signer's key.
			Signature rsa = Signature.getInstance("SHA256withRSA");
			rsa.initVerify(SignDocumentChainTest.signer.getPublicKey());
			rsa.update(record);
			assertTrue(rsa.verify(conversion.getUpload("zaznam.txt").content), "the upload is not the signature of the record's hash");
		} finally {
			// The conversion service is stopped even when an assertion fails, and before the
			// window is closed.
			conversion.stop();
			close(window.getView());
		}
	}

	@Test // CLI-8: a start with -wait hands the command to the running QSign and exits with its result (window closed: not signed)
	void waitingStartExitsWithTheResult() throws Exception {
		File text = write("ziadost.txt", "Ziadost".getBytes(StandardCharsets.UTF_8));
		String tmp = System.getProperty("java.io.tmpdir");
		// The property is swapped so that this process's lock and the child's, whose
		// -Djava.io.tmpdir points to the same folder, meet in one place; it is restored in
		// finally.
		System.setProperty("java.io.tmpdir", dir.toString()); // the single-instance locks (JUnique) of both processes
		Process second = null;
		// This process must hold the instance lock so that the second start finds a running
		// instance and forwards its command instead of opening its own window.
		assertTrue(ApplicationContext.registry.getAppIdentity().tryAcquire(), "another QSign instance holds the lock");
		try {
			List<String> command = new ArrayList<>();
			command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
			// Only this JVM's --add- options are copied, so the child runs with the same module
			// access while getting its own user.home and this JVM's class path.
			ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("--add-")).forEach(command::add);
			command.addAll(List.of("-Duser.home=" + Files.createDirectories(dir.resolve("home")), "-Djava.io.tmpdir=" + dir, "-cp",
					System.getProperty("java.class.path"), Startup.class.getName(), "-sign", "-in", text.toString(), "-wait"));
			// The child's output and errors are written to second.log in the temporary folder, for
			// reading after a failure.
			second = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("second.log").toFile()).start();

			List<MainWindowPanel> views = new ArrayList<>();
			// The forwarded command is recognised by a showing main panel whose shell parameters
			// are present and trusted; that panel is kept for closing.
			waitFor(() -> {
				for (Window window : Window.getWindows()) {
					MainWindowPanel view = window.isShowing() ? find(window, MainWindowPanel.class) : null;
					if (view != null && view.getShellParams().isPresent() && view.getShellParams().get().isTrusted()) {
						views.add(view);
						return true;
					}
				}
				return false;
			}, "the forwarded command opened no window");
			Thread.sleep(1000); // the second start takes the -wait lock once the command is handed over
			// PortWaiter.instance being locked shows that the child is now waiting for the result.
			waitFor(PortWaiter.instance::isLocked, "the second start does not wait");
			// Closing the window without signing is the outcome the child must report through its
			// exit code.
			close(views.get(0));
			assertTrue(second.waitFor(60, TimeUnit.SECONDS), "the second start did not exit");
			assertEquals(QConstants.ExitCode.SIGN_NOTSIGNED.value, second.exitValue());
		} finally {
			if (second != null) {
				// destroyForcibly has no effect on a child that has already exited, and it ends
				// one still running after a failed wait.
				second.destroyForcibly();
			}
			// Releasing the lock and restoring tmpdir leave later tests with the state they
			// started with.
			ApplicationContext.registry.getAppIdentity().release();
			System.setProperty("java.io.tmpdir", tmp);
		}
	}

	@Test // CLI-10: -help names every option; invalid arguments are refused and none are kept; -workingdir resolves a relative -in
	void helpInvalidArgumentsAndWorkingDir() throws Exception {
		String help = StringRegistry.commandLine.getHelpText();
		for (PARAMS option : PARAMS.values()) {
			// The pattern needs whitespace on both sides of -name, so a name that only appears as
			// the start of a longer option does not count; (?s) lets .* span the help's lines.
			assertTrue(help.matches("(?s).*\\s-" + option.paramName + "\\s.*"), "-help does not name -" + option.paramName);
		}

		// fromArgs shows a modal box for the unknown -unknown option, so it runs on the pool while
		// this thread closes the box.
		Future<QSignArgs> invalid = executor.submit(() -> QSignArgs.fromArgs(new String[] { "-sign", "-in", "a.pdf", "-unknown" }));
		assertEquals(StringRegistry.commandLine.invalidArguments(), closeMessageBox());
		// The returned args carry no action, so nothing from the valid options before -unknown was
		// kept.
		assertFalse(CommandLineHandler.hasAction(invalid.get(30, TimeUnit.SECONDS)));

		write("a.txt", new byte[] { 'a' });
		write("b.txt", new byte[] { 'b' });
		// both relative names are found in the working directory: -verify refuses two documents
		QSignArgs relative = QSignArgs.fromArgs(new String[] { "-verify", "-workingdir", dir.toString(), "-in", "a.txt;b.txt" });
		// -workingdir resolves a.txt and b.txt against the temporary folder, and finding two
		// documents makes -verify throw before any window opens.
		assertTrue(assertThrows(UnsupportedOperationException.class,
				() -> CommandLineHandler.runCommand(relative)).getMessage().startsWith("Verifikovať je možné najviac jeden dokument"));
	}
}
