package com.brisarex.qsign.qsigncommons.file;

import com.google.common.base.Strings;

import org.apache.commons.io.FilenameUtils;

/**
 * File name helpers: extensions of documents and names of the files made from them (signed documents, converted copies).
 */
public class QFileNames {

    /**
     * Extension of the file name without the dot ("doc.pdf" gives "pdf"); empty when the name has none.
     */
    public static String getExtension(String fileName) {
        // A null name also gives an empty string.
        return Strings.nullToEmpty(FilenameUtils.getExtension(fileName));
    }

    /**
     * Replaces the extension of the name ("dir/doc.pdf", "zep" gives "dir/doc.zep"); the extension is given with or without the dot.
     */
    public static String changeExtension(String fileName, String extension) {
        String ext = Strings.nullToEmpty(extension);
        // Only one leading dot is removed. An empty or null extension leaves the name with no
        // extension.
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        String base = FilenameUtils.removeExtension(fileName);
        return ext.isEmpty() ? base : base + "." + ext;
    }

    /**
     * Inserts the text at the end of the name, before its extension ("/tmp/a.pdf", "-x" gives "/tmp/a-x.pdf").
     */
    public static String addToFilename(String fileName, String text) {
        // Only a dot after the last separator counts, so "dir.v1/file" with "-x" gives
        // "dir.v1/file-x".
        int dot = FilenameUtils.indexOfExtension(fileName);
        if (dot < 0) {
            return fileName + text;
        }
        return fileName.substring(0, dot) + text + fileName.substring(dot);
    }
}
