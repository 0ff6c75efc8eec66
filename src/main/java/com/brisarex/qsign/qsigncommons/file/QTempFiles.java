package com.brisarex.qsign.qsigncommons.file;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Temporary files in the system temporary folder. They are not deleted on exit: the callers delete them
 * (another instance of the program may still read them).
 */
public class QTempFiles {

    /**
     * Start of the name of every temporary file and folder made here, unless a caller passes its
     * own prefix.
     */
    private static final String PREFIX = "qsign";

    /**
     * The file is created empty.
     */
    public static File createTempFile() {
        return make(PREFIX, ".tmp", null);
    }

    public static File createTempFile(String suffix) {
        return make(PREFIX, suffix, null);
    }

    public static File createTempFile(byte[] content) {
        return make(PREFIX, ".tmp", content);
    }

    public static File createTempFile(byte[] content, String suffix) {
        return make(PREFIX, suffix, content);
    }

    public static File createTempFile(byte[] content, String prefix, String suffix) {
        return make(prefix, suffix, content);
    }

    /**
     * Writes the content into a file of the given name (without its folders) in a new temporary folder.
     */
    public static File createTempFileWithName(byte[] content, String name) {
        try {
            File dir = Files.createTempDirectory(PREFIX).toFile();
            // getName drops any folders in the name, so "../a.pdf" becomes "a.pdf" inside the new
            // folder. Callers must delete the folder as well as the file.
            File file = new File(dir, new File(name).getName());
            Files.write(file.toPath(), content);
            return file;
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa vytvoriť dočasný súbor " + name, e);
        }
    }

    private static File make(String prefix, String suffix, byte[] content) {
        try {
            File file = Files.createTempFile(prefix, suffix).toFile();
            // Null content leaves the file empty.
            if (content != null) {
                Files.write(file.toPath(), content);
            }
            return file;
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa vytvoriť dočasný súbor.", e);
        }
    }
}
