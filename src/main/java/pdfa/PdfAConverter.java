/*
 * Converts PDF bytes to PDF/A by running Ghostscript as an external process. convert first checks
 * the byte header, then picks a converter by code version: server mode reads the result from the
 * process's stdout, other modes write it to a temporary file and load it back. Both converters
 * return the input unchanged when PdfAChecker finds PDF/A metadata or signatures, and otherwise
 * read stderr on a StreamGobbler thread so it can be logged if Ghostscript exits with a nonzero
 * code. The target PDF/A level is one static setting that both converters use.
 */
package pdfa;

import com.brisarex.common.GlobalSettings;
import com.brisarex.common.osutils.OsFolders;
import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.google.common.base.Joiner;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import resources.ApplicationResources;

public class PdfAConverter extends DocumentConverter {

    private static final Logger log = LoggerFactory.getLogger(PdfAConverter.class);
    /**
     * Shared by all callers and read each time arguments are built, so setPdfaLevel affects
     * conversions started afterwards in any thread.
     */
    private static String pdfaLevel = "2";

    public static void setPdfaLevel(String level) {
        PdfAConverter.pdfaLevel = level;
    }

    /**
     * Rejects input without the PDF header with DocumentFormatException before any process is
     * started.
     */
    @Override
    public byte[] convert(byte[] content) throws Exception {

        if (!PdfAChecker.isPdf(content)) {
            throw new DocumentFormatException(ApplicationResources.config.error.notPdf());
        }

        if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER) {
            return StdoutGhostscriptConverter.convert(content);
        }
        return GhostscriptConverter.convert(content);
    }

    private static class GhostscriptConverter {
        public static byte[] convert(byte[] content) throws IOException, InterruptedException, DocumentFormatException, ParserConfigurationException, SAXException {
            PdfReader inputReader = new PdfReader(content);

            // The reader is closed before any temporary file is written, including when a check
            // returns early.
            try {
                if (PdfAChecker.hasPdfaMetadata(inputReader)) return content;
                if (PdfAChecker.hasSignatures(inputReader)) return content;
            } finally {
                inputReader.close();
            }

            File src = QTempFiles.createTempFile(content, ".pdf");
            // The output path is the input path with "-gsconverted" added by
            // QFileNames.addToFilename.
            File dst = new File(QFileNames.addToFilename(src.getAbsolutePath(), "-gsconverted"));

            try {
                String[] cmdarray = buildGhostscriptArgs(src.getAbsolutePath(), dst.getAbsolutePath());
                Process process = Runtime.getRuntime().exec(cmdarray);

                // stderr is read on its own thread while waitFor blocks, so the process cannot
                // stall on a full error pipe.
                StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());
                errorGobbler.start();

                int ev = process.waitFor();
                log.debug("GhostScript exit value: {}", ev);

                // A nonzero exit logs whatever stderr was read and throws the localized
                // conversion-failed error.
                if (ev != 0) {
                    log.error(errorGobbler.getText());
                    throw new DocumentFormatException(ApplicationResources.config.error.conversionFailed());
                }

                return QFiles.loadByteData_unchecked(dst.getAbsolutePath());
            } finally {
                // Both temporary files are deleted whether conversion succeeded, failed or threw.
                src.delete();
                dst.delete();
            }

        }

        public static String[] buildGhostscriptArgs(String srcPath, String dstPath) {
            String[] options = {
                    "-q",
                    "-dBATCH",
                    "-dNOPAUSE",
                    "-dPDFA=" + pdfaLevel,
                    "-dPDFACompatibilityPolicy=1",
                    "-sDEVICE=pdfwrite",
                    "-dUseCIEColor",
                    "-sOutputFile=\"" + dstPath + "\"",
                    "-f\"" + srcPath + "\""
            };
            options = OsFolders.getInstance().wrapCommand(options);
            log.debug("gs command: {} ", Joiner.on(" ").join(options));
            return options;
        }
    }

    public static class StdoutGhostscriptConverter {
        public static byte[] convert(byte[] content) throws IOException, InterruptedException, DocumentFormatException, ParserConfigurationException, SAXException {
            PdfReader inputReader = new PdfReader(content);

            try {
                if (PdfAChecker.hasPdfaMetadata(inputReader)) return content;
                if (PdfAChecker.hasSignatures(inputReader)) return content;
            } finally {
                inputReader.close();
            }

            // A random UUID in the temp-file prefix keeps concurrent server conversions from
            // choosing the same name.
            File src = QTempFiles.createTempFile(content, "prefix" + UUID.randomUUID().toString(), ".pdf");

            try {
                String[] cmdarray = buildStdoutArgs(src.getAbsolutePath());
                Process process = Runtime.getRuntime().exec(cmdarray);

                StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());
                // stdout carries the converted PDF here, so both pipes are drained by separate
                // threads at the same time.
                StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream());
                errorGobbler.start();
                outputGobbler.start();

                int ev = process.waitFor();
                log.debug("GhostScript exit value: {}", ev);
                // the converted document must be read completely before it is used
                outputGobbler.join();

                if (ev != 0) {
                    log.error(errorGobbler.getText());
                    throw new DocumentFormatException(ApplicationResources.config.error.conversionFailed());
                }

                byte[] bytes = outputGobbler.getBytes();
                // A zero exit code with no bytes on stdout is still treated as a failure.
                if (bytes.length == 0) {
                    throw new DocumentFormatException(ApplicationResources.config.error.emptyOutput());
                }
                return bytes;
            } finally {
                src.delete();
            }

        }

        public static String[] buildStdoutArgs(String srcPath) {
            String[] options = {
                    "-q",
                    "-dBATCH",
                    "-dNOPAUSE",
                    "-dPDFA=" + pdfaLevel,
                    "-dPDFACompatibilityPolicy=1",
                    "-sDEVICE=pdfwrite",
                    "-dUseCIEColor",
                    "-sOutputFile=-",
                    "-f\"" + srcPath + "\""
            };
            options = OsFolders.getInstance().wrapCommand(options);
            log.debug("gs command: {} ", Joiner.on(" ").join(options));
            return options;
        }
    }


}
