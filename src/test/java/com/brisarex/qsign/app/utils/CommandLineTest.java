/*
 * Tests how QSign reads its command line into QSignArgs and how CommandLineHandler turns the
 * arguments into the documents of a job. The static block and the two class hooks set up global
 * state that every test relies on. That state is a redirected user.home, the CLIENT code version
 * and the folders made by AppStartup, and the previous code version is put back at the end. The
 * tests cover parsing, and a round trip through toString and fromString. They check how -in names
 * local files, folders and lists, and which inputs runCommand refuses. They also check how
 * documents are fetched from a registry server or a conversion server and how signatures and
 * failures are sent back there.
 */
package com.brisarex.qsign.app.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.document.DocumentFactory;
import app.document2.Document2;
import com.brisarex.common.GlobalSettings;
import com.brisarex.qsign.app.implementations.models.ModelOptions;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.QSignArgs.PARAMS;
import com.brisarex.qconversion.server.webservices.QConversionWebServiceServer;
import com.brisarex.qsign.registryintegration.DocumentProviderServer;
import com.google.common.base.Optional;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line as QSign reads it (QSignArgs) and how CommandLineHandler turns it into the documents of a job.
 * The same arguments come from the program's start, a second start, the socket and the HTTP servers
 * (localserver.CommandDispatchTest covers those paths).
 */
class CommandLineTest {

	static {
		// QSignPaths reads user.home once; point it at a throw-away folder unless the build already did
		Path home = Paths.get(System.getProperty("user.home")).toAbsolutePath();
		// A static initializer runs before @BeforeAll, so user.home is already redirected when
		// AppStartup.createFolders runs. Path.startsWith compares whole name elements, so a home
		// of /tmpx does not count as lying under /tmp, and a home such as /home/u gets a fresh
		// temporary directory.
		if (!home.startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath())
				&& !home.startsWith(Paths.get("target").toAbsolutePath())) {
			try {
				// A static initializer cannot throw a checked exception, so the IOException is
				// wrapped, and class initialization then fails with ExceptionInInitializerError.
				System.setProperty("user.home", Files.createTempDirectory("qsign-home").toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Holds the value of the JVM-wide GlobalSettings.codeVersion from before this class changed
	 * it.
	 */
	private static GlobalSettings.CodeVersionEnum codeVersion;

	@BeforeAll
	static void firstStart() {
		// the desktop client (as Startup sets it) and its settings folder as the first start makes it;
		// -in paths are expanded with the user's settings
		codeVersion = GlobalSettings.codeVersion;
		GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;
		AppStartup.createFolders();
	}

	@AfterAll
	static void restore() {
		// Restores the global so that test classes run later in the same JVM do not inherit
		// CLIENT.
		GlobalSettings.codeVersion = codeVersion;
	}

	@TempDir
	Path dir;

	@Test
	void parsesActionsAndParameters() {
		// A path containing a space is one array element, so no quoting is needed here. Flags such
		// as -sign and -unlocked take no value, and the parsed -unlocked flag is reported as
		// PARAMS.documentUnlocked.
		QSignArgs args = QSignArgs.fromArgs(new String[] { "-sign", "-in", "C:\\my docs\\a.pdf", "-out", "D:\\out",
				"-tsEnabled", "false", "-unlocked", "-pdfSignFormat", "PAdES" });
		assertTrue(args.has(PARAMS.sign));
		assertTrue(args.has(PARAMS.documentUnlocked));
		// hasAny is true when at least one of the given parameters is present.
		assertTrue(args.hasAny(PARAMS.open, PARAMS.sign));
		assertFalse(args.hasAny(PARAMS.open, PARAMS.verify, PARAMS.signbatch));
		assertEquals("C:\\my docs\\a.pdf", args.getValue(PARAMS.in));
		assertEquals("D:\\out", args.getValue(PARAMS.out));
		assertEquals("false", args.getValue(PARAMS.tsEnabled));
		assertEquals("PAdES", args.getValue(PARAMS.pdfSignFormat));
		// A parameter that was not given reads as null.
		assertNull(args.getValue(PARAMS.ws));
		assertTrue(CommandLineHandler.hasAction(args));

		// no action given: Startup adds -open
		QSignArgs noAction = QSignArgs.fromArgs(new String[] { "-in", "a.pdf" });
		// -in by itself is not an action. After addParam adds the -open flag, hasAction becomes
		// true and -in keeps its value.
		assertFalse(CommandLineHandler.hasAction(noAction));
		noAction.addParam(PARAMS.open);
		assertTrue(noAction.has(PARAMS.open));
		assertTrue(CommandLineHandler.hasAction(noAction));
		assertEquals("a.pdf", noAction.getValue(PARAMS.in));

		// The URL is only parsed in this test and is never contacted.
		QSignArgs ws = QSignArgs.fromArgs(new String[] { "-sign", "-ws", "http://127.0.0.1:1/DocumentProvider", "-id",
				"42", "-getToken", "g", "-setToken", "s", "-qconversion", "2", "-hashmode", "-wait" });
		assertEquals("http://127.0.0.1:1/DocumentProvider", ws.getValue(PARAMS.ws));
		assertEquals("42", ws.getValue(PARAMS.id));
		assertEquals("g", ws.getValue(PARAMS.getToken));
		assertEquals("s", ws.getValue(PARAMS.setToken));
		assertEquals("2", ws.getValue(PARAMS.qconversion));
		assertTrue(ws.hasAny(PARAMS.hashmode) && ws.has(PARAMS.wait));

		// a second start hands its arguments over as one string (ArgsForwarder)
		QSignArgs forwarded = QSignArgs.fromString(args.toString());
		assertEquals("C:\\my docs\\a.pdf", forwarded.getValue(PARAMS.in));
		assertEquals("D:\\out", forwarded.getValue(PARAMS.out));
		assertTrue(forwarded.has(PARAMS.sign) && forwarded.has(PARAMS.documentUnlocked));
		assertEquals(args.toString(), forwarded.toString());
	}

	@Test
	void inputNamesFilesFoldersAndLists() throws Exception {
		// The layout is dir/a.pdf, dir/folder/b.xml and dir/folder/sub/c.txt.
		File a = write(dir.resolve("a.pdf"), "a");
		Path folder = Files.createDirectories(dir.resolve("folder"));
		File b = write(folder.resolve("b.xml"), "<b/>");
		File c = write(Files.createDirectories(folder.resolve("sub")).resolve("c.txt"), "c");
		// The input is split on ';'. The folder is expanded recursively, which is why c.txt from
		// sub/ is included, and the missing path is dropped. The result is sorted before
		// comparing, so the listing order is not part of the contract, and an empty string yields
		// an empty list.
		List<File> files = CommandLineHandler.listInputFiles(a + ";" + folder + ";" + dir.resolve("missing.pdf"));
		assertEquals(Arrays.asList(a, b, c), files.stream().sorted().collect(Collectors.toList()));
		assertTrue(CommandLineHandler.listInputFiles("").isEmpty());

		// readDocumentList splits the model's title on ';', so "7;8;9" becomes three ids.
		ValidationStateModel ids = ModelOptions.builder().withTitle(Optional.of("7;8;9")).build();
		assertEquals(Arrays.asList("7", "8", "9"), CommandLineHandler.readDocumentList(ids));

		// -verify takes exactly one document, -sign at least one
		QSignArgs twoToVerify = QSignArgs.fromArgs(new String[] { "-verify", "-in", a + ";" + b });
		// Two existing files given to -verify are rejected, and only the start of the message is
		// checked.
		assertTrue(assertThrows(UnsupportedOperationException.class, () -> CommandLineHandler.runCommand(twoToVerify))
				.getMessage().startsWith("Verifikovať je možné najviac jeden dokument"));
		// When the only path named does not exist, nothing is recognized, and signing fails with
		// this exact message.
		QSignArgs nothingToSign = QSignArgs.fromArgs(new String[] { "-sign", "-in", dir.resolve("missing.pdf").toString() });
		assertEquals("Na vstupe nebol rozpoznaný žiadny dokument.",
				assertThrows(UnsupportedOperationException.class, () -> CommandLineHandler.runCommand(nothingToSign)).getMessage());
	}

	@Test
	void wsDocumentsComeFromTheRegistryAndSignaturesGoBack() throws Exception {
		DocumentProviderServer registry = new DocumentProviderServer();
		registry.addDocument("batch.list", "batch.list", "text/plain", "7\r\n8".getBytes(StandardCharsets.UTF_8));
		registry.addDocument("7", "a.txt", "text/plain", "first".getBytes(StandardCharsets.UTF_8));
		registry.addDocument("8", "b.txt", "text/plain", "second".getBytes(StandardCharsets.UTF_8));
		String url = registry.publish(0);
		// The finally block stops the server even when an assertion fails.
		try {
			// the .list held by the registry names two documents; -verify takes one only
			QSignArgs verifyList = QSignArgs.fromArgs(new String[] { "-verify", "-ws", url, "-in", "batch.list",
					"-getToken", "g", "-setToken", "s" });
			assertTrue(assertThrows(UnsupportedOperationException.class, () -> CommandLineHandler.runCommand(verifyList))
					.getMessage().startsWith("Verifikovať je možné najviac jeden dokument"));

			// the documents of "-sign -ws URL -in batch.list -getToken g -setToken s", as runCommand models them
			ValidationStateModel state = ModelOptions.builder().withTitle(Optional.of("batch.list"))
					.withHint(Optional.of(url)).withPlaceholder(Optional.of("g")).withLabel(Optional.of("s"))
					.withMaxLength(Optional.<Integer>absent()).build();
			assertEquals(Arrays.asList("7", "8"), CommandLineHandler.readDocumentList(state));
			// The list is read first, and then each named document is fetched in list order.
			// Titles and bytes are those the registry stored for ids 7 and 8.
			List<Document2> documents = DocumentFactory.createDocuments(state);
			assertEquals(2, documents.size());
			assertEquals("a.txt", documents.get(0).getTitle());
			assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), documents.get(0).getBytes());

			byte[] signed = "signed first".getBytes(StandardCharsets.UTF_8);
			// createChild sends the signed bytes back to the registry. The upload is recorded
			// under the document's file name a.txt and carries the -setToken value s.
			assertTrue(documents.get(0).createChild(signed, "a.txt.asice").isPresent());
			DocumentProviderServer.Upload upload = registry.getSignature("a.txt");
			assertEquals("s", upload.token);
			assertArrayEquals(signed, upload.content);

			// A failure is reported under b.txt with its message, and no signature is uploaded for
			// that document.
			documents.get(1).signingFailed("Podpisovanie bolo zrušené");
			assertEquals("Podpisovanie bolo zrušené", registry.getFailure("b.txt"));
			assertNull(registry.getSignature("b.txt"));
		} finally {
			registry.stop();
		}
	}

	@Test
	void qconversionDocumentComesFromTheConversionServiceAndGoesBack() throws Exception {
		QConversionWebServiceServer conversion = new QConversionWebServiceServer();
		conversion.addDocument("zmluva.txt", "obsah".getBytes(StandardCharsets.UTF_8));
		String url = conversion.publish(0);
		try {
			// "-sign -ws URL -in zmluva.txt -getToken g -setToken s -qconversion 1", as runCommand models it
			ValidationStateModel state = ModelOptions.builder().withTitle(Optional.of("zmluva.txt"))
					.withHint(Optional.of(url)).withPlaceholder(Optional.of("g")).withLabel(Optional.of("s"))
					.withMaxLength(Optional.of(1)).build();
			List<Document2> documents = DocumentFactory.createDocuments(state);
			assertEquals(1, documents.size());
			assertArrayEquals("obsah".getBytes(StandardCharsets.UTF_8), documents.get(0).getBytes());

			byte[] signed = "signed".getBytes(StandardCharsets.UTF_8);
			assertTrue(documents.get(0).createChild(signed, "zmluva.txt.asice").isPresent());
			assertArrayEquals(signed, conversion.getUpload("zmluva.txt").content);
		} finally {
			conversion.stop();
		}
	}

	/**
	 * Writes the content as UTF-8, replacing any existing file. The result is returned as a File
	 * so it compares equal with what listInputFiles returns.
	 */
	private static File write(Path path, String content) throws Exception {
		return Files.write(path, content.getBytes(StandardCharsets.UTF_8)).toFile();
	}
}
