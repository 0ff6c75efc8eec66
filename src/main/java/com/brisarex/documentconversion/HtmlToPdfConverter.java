/*
 * Renders HTML bytes to PDF by writing them to a temporary .html file, running the external
 * wkhtmltopdf program on that file, and reading back the file it writes. The program's location
 * comes from OsFolders. If the program is not found, a QSignUserException is thrown before the
 * output file is created. Both temporary files are deleted in a finally block, whether the
 * conversion succeeds or fails.
 */
package com.brisarex.documentconversion;

import com.brisarex.common.osutils.OsFolders;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Optional;

import resources.ApplicationResources;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class HtmlToPdfConverter implements Converter {

    @Override
    public byte[] convert(byte[] source) {
        return htmlToPdf(source);
    }

    public static byte[] htmlToPdf(byte[] source) throws QSignUserException {
        String sourcefilename = null;
        File output = null;
        try {
            // A random UUID gives each conversion a distinct temp file name.
            sourcefilename = QTempFiles.createTempFile(source, UUID.randomUUID().toString(), ".html")
                    .getAbsolutePath();
            Optional<String> x = OsFolders.instance().wkhtmltopdfPath();
            if (!x.isPresent()) {
                throw new QSignUserException(ApplicationResources.error.wkhtmltopdfNotFound());
            }
            output = QTempFiles.createTempFile();
            HtmlToPdfConverter.runWkhtmltopdf(x.get(), sourcefilename, output.getAbsolutePath());
            return QFiles.loadByteData_unchecked(output.getAbsolutePath());
        } finally {
            // The null checks cover failures that occur before either file was created.
            if (sourcefilename != null) {
                QFiles.deleteRecursive(sourcefilename);
            }
            if (output != null) {
                QFiles.deleteRecursive(output);
            }
        }
    }

    /**
     * Blocks until the process ends. A non-zero exit code becomes a QSignRuntimeException carrying
     * that code, and I/O errors or interruption are rethrown unchecked.
     */
    private static void runWkhtmltopdf(String path, String inputFilename, String outputPath) {
        try {
            Process p = OsUtil.shellExecute(path, // command
                    "--no-outline", inputFilename, outputPath); // command
                                                                // params
            p.waitFor();
            if (p.exitValue() != 0) {// a non-zero exit value means failure
                throw new QSignRuntimeException("Konverzia sa nezdarila. Navratova hodnota: " + p.exitValue());
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
