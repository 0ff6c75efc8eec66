package com.brisarex.qsign.qsigncommons.file;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Reading, writing and deleting files without checked exceptions.
 */
public class QFiles {

    public static byte[] loadByteData_unchecked(String path) {
        try {
            return FileUtils.readFileToByteArray(new File(path));
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa načítať súbor " + path, e);
        }
    }

    /**
     * Writes the bytes to the file, creating its parent folders when missing.
     */
    public static void saveByteData_unchecked(byte[] data, String path) {
        try {
            // Overwrites any existing file at the path.
            FileUtils.writeByteArrayToFile(new File(path), data);
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa uložiť súbor " + path, e);
        }
    }

    public static boolean fileExists(String path) {
        // True for folders as well as files; null gives false.
        return path != null && new File(path).exists();
    }

    public static void createFolderIfNeeded(String path) {
        try {
            // Also creates missing parents. Throws when something that is not a folder already
            // exists at the path.
            FileUtils.forceMkdir(new File(path));
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa vytvoriť priečinok " + path, e);
        }
    }

    /**
     * Deletes the file, or the folder with all its content; does nothing when it does not exist.
     */
    public static boolean deleteRecursive(File file) {
        // Never throws. Returns false when nothing was deleted, whether the file was missing or
        // the delete failed.
        return file != null && FileUtils.deleteQuietly(file);
    }

    public static boolean deleteRecursive(String path) {
        return path != null && deleteRecursive(new File(path));
    }
}
