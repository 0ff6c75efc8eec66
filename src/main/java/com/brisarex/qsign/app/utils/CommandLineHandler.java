/*
 * Turns parsed command-line options into one ValidationStateModel and dispatches it to
 * verification, the main window or signing. hasAction tells the caller whether any action option
 * is present, and applyWorkingDir sets the user.dir property. runCommand reads each option through
 * small typed helpers, passes them all into the model builder and then runs the requested actions.
 * listInputFiles and readDocumentList expand an input value into concrete files or document paths.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.app.DocumentActions;
import com.brisarex.qsign.app.MainWindowController;
import com.brisarex.qsign.app.implementations.models.ModelOptions;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.QSignArgs.PARAMS;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources.application.StringRegistry;
import app.document2.Document2;
import app.document.DocumentFactory;
import app.enums.SignatureFormat;

public class CommandLineHandler {
    private final static Logger logger = LoggerFactory.getLogger(CommandLineHandler.class);

    public static boolean hasAction(QSignArgs args) {
        return args.hasAny(PARAMS.help, PARAMS.open, PARAMS.sign, PARAMS.signbatch, PARAMS.verify);
    }

    public static void applyWorkingDir(QSignArgs args) {
        if (args.has(PARAMS.workingdir)) {
            System.setProperty("user.dir", Paths.get(args.getValue(PARAMS.workingdir).toString()).toString());
        }
    }

    /**
     * An absent key yields defaultWhenAbsent, and a present key is parsed with Boolean.valueOf.
     * Only a case-insensitive "true" gives true; any other value, including none, gives false.
     * Both branches follow this rule.
     */
    private static boolean getBooleanParam(QSignArgs args, PARAMS key, boolean defaultWhenAbsent) {
        if (defaultWhenAbsent) {
            return args.has(key) == false || Boolean.valueOf((String) args.getValue(key));
        } else {
            return args.has(key) != false && Boolean.valueOf((String) args.getValue(key));
        }
    }

    private static Optional<String> getStringParam(QSignArgs args, PARAMS key) {
        return Optional.fromNullable((String) args.getValue(key));
    }

    /**
     * Absent when the key has no value. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException instead of returning absent.
     */
    private static Optional<Integer> getIntParam(QSignArgs args, PARAMS key) {
        if (args.getValue(key) != null) {
            return Optional.fromNullable(Integer.parseInt((String) args.getValue(key)));
        } else {
            return Optional.absent();
        }
    }

    /**
     * Showing help does not end processing: the remaining options are still read and any other
     * requested action still runs afterwards.
     */
    public static void runCommand(QSignArgs args) {
        if (args.has(PARAMS.help)) {
            MessageDialogs.showInfo((Component) null, (Object) StringRegistry.commandLine.getHelpText());
        }

        Optional<String> input;

        if(args.has(PARAMS.id))
        {
            input = getStringParam(args, PARAMS.id);
        }
        else if(args.has(PARAMS.in))
        {
            // resolve the given input path
            String unresolvedPath = (String) args.getValue(PARAMS.in);
            input = Optional.of(DriverPaths.PathExpander.expandPath(unresolvedPath));
            if (args.has(PARAMS.workingdir) && !args.has(PARAMS.ws)) { // java.io.File no longer follows user.dir set after start
                // Each ';'-separated part is resolved against the working directory. For example,
                // workingdir /w and "a.pdf;/abs/b.pdf" become "/w/a.pdf;/abs/b.pdf", because
                // Path.resolve returns absolute parts unchanged.
                input = Optional.of(Joiner.on(";").join(Arrays.stream(input.get().split(";"))
                        .map(part -> Paths.get(args.getValue(PARAMS.workingdir).toString()).resolve(part).toString()).iterator()));
            }
        }
        else
        {
            input = Optional.absent();
        }

        Optional<String> output = getStringParam(args, PARAMS.out);
        boolean documentUnlocked = args.has(PARAMS.documentUnlocked);
        boolean tsChecked = getBooleanParam(args, PARAMS.tsChecked, false);
        // When tsEnabled is absent it defaults to the negation of signSettingsLocked, so locked
        // settings disable it unless tsEnabled is explicitly "true".
        boolean tsEnabled = getBooleanParam(args, PARAMS.tsEnabled, !getBooleanParam(args, PARAMS.signSettingsLocked, false));
        boolean signSettingsLocked = getBooleanParam(args, PARAMS.signSettingsLocked, false);
        boolean wait = args.has(PARAMS.wait);
        Optional<String> signatureVersion = args.has(PARAMS.signatureVersion) ? Optional.of((String) args.getValue(PARAMS.signatureVersion)) : Optional.<String>absent();
        Optional<String> documentIdentifier = args.has(PARAMS.documentIdentifier) ? Optional.of((String) args.getValue(PARAMS.documentIdentifier)) : Optional.<String>absent();

        Optional<SignatureFormat> signFormat;

        // The value is matched case-insensitively against each format's text. An unrecognised
        // value leaves the format absent, exactly as if the option were missing.
        if (args.has(PARAMS.pdfSignFormat)) {
            String pdfSignFormat = (String) args.getValue(PARAMS.pdfSignFormat);
            if (SignatureFormat.PADES.getText().equalsIgnoreCase(pdfSignFormat)) {
                signFormat = Optional.of(SignatureFormat.PADES);
            } else if (SignatureFormat.CADES.getText().equalsIgnoreCase(pdfSignFormat)) {
                signFormat = Optional.of(SignatureFormat.CADES);
            } else if (SignatureFormat.XADES.getText().equalsIgnoreCase(pdfSignFormat)) {
                signFormat = Optional.of(SignatureFormat.XADES);
            } else {
                signFormat = Optional.absent();
            }
        } else {
            signFormat = Optional.absent();
        }

        Optional<String> ws = getStringParam(args, PARAMS.ws);
        Optional<String> getToken = getStringParam(args, PARAMS.getToken);
        Optional<String> setToken = getStringParam(args, PARAMS.setToken);
        Optional<Integer> qconversion = getIntParam(args, PARAMS.qconversion);
        boolean hashMode = args.has(PARAMS.hashmode);

        ValidationStateModel validationState = ModelOptions.builder().
                withTitle(input).
                withSubtitle(output).
                withEnabled(documentUnlocked).
                withVisible(signSettingsLocked).
                withRequired(tsChecked).
                withLayout(signFormat).
                withEditable(tsEnabled).
                withMultiline(wait).
                withHint(ws).
                withPlaceholder(getToken).
                withLabel(setToken).
                withTooltip(signatureVersion).
                withFormat(documentIdentifier).
                withMaxLength(qconversion).
                withReadOnly(hashMode).build();

        // open and verify share one path: with getWarningText present the documents are verified,
        // otherwise the main window is shown. Signing is checked afterwards, so giving both verify
        // and sign runs both, in that order.
        if (args.hasAny(PARAMS.open, PARAMS.verify)) {
            if (validationState.getWarningText().isPresent()) {
                DocumentActions.verifyDocuments(validationState);
            } else {
                new MainWindowController().showSignOrVerify();
            }
        }
        if (args.hasAny(PARAMS.sign, PARAMS.signbatch)) {
            DocumentActions.signDocuments(validationState);
        }
    }

    /**
     * Recursively flattens ';'-separated paths into files. Plain files come first, in input order.
     * The contents of each listed folder are then joined back into a ';' string and passed through
     * this same method. For example, "a.pdf;docs", with docs holding b.pdf and sub/c.pdf, gives
     * a.pdf, docs/b.pdf, docs/sub/c.pdf. Paths that are neither a file nor a directory are
     * dropped.
     */
    public static List<File> listInputFiles(String input) {
        // Ends the recursion when the previous level held no folder contents, because their joined
        // string is then empty.
        if (input.isEmpty()) {
            return ImmutableList.of();
        }
        // A Supplier is used because a Stream can be consumed only once, and the parts are
        // streamed twice: once for files and once for folders.
        Supplier<Stream<File>> inputFiles = () -> Arrays.asList(input.split(";")).stream().map(s -> new File(s));
        List<File> files = inputFiles.get().filter(f -> f.isFile()).collect(Collectors.toList());
        String foldersStr = Joiner.on(";").join(inputFiles.get().filter(f -> f.isDirectory()).flatMap(f -> Arrays.asList(f.listFiles()).stream()).collect(Collectors.toList()));
        List<File> filesInFoldersList = listInputFiles(foldersStr);
        return Stream.concat(files.stream(), filesInFoldersList.stream()).collect(Collectors.toList());
    }

    /**
     * Requires getWarningText to be present, since Optional.get throws otherwise. A path ending in
     * .list, in any case, is loaded as a document whose bytes hold one path per CRLF-separated
     * line. Any other value is split on ';', so "a.pdf;b.pdf" gives two entries.
     */
    public static List<String> readDocumentList(ValidationStateModel validationState) {
        String documentPath = validationState.getWarningText().get();
        if (documentPath.toLowerCase().endsWith(".list")) {
            Document2 iDocument = DocumentFactory.createDocument(documentPath, validationState);
            return Arrays.asList(new String(iDocument.getBytes()).split("\r\n"));
        } else {
            return Arrays.asList(documentPath.split(";"));
        }
    }
}
