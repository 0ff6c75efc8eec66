package com.brisarex.qsign.qsigncommons.zip;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts the archive into a new temporary folder and returns its files (not folders) in archive order.
     */
    public static List<File> extractZipToTempDir(byte[] zipContent) {
        try {
            Path dir = Files.createTempDirectory("qsign").toRealPath();
            List<File> files = new ArrayList<>();
            for (ZipContainer.ArchiveFile entry : ZipContainer.loadArchive(zipContent).getZipEntries()) {
                Path target = dir.resolve(entry.path).normalize();
                if (!target.startsWith(dir)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.path);
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.write(target, entry.data);
                files.add(target.toFile());
            }
            return files;
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa rozbaliť zip archív.", e);
        }
    }

    /**
     * Content of the first entry whose name ends with the extension (e.g. ".eml"), or null when there is none.
     */
    public static byte[] getFirstFileByExtension(ZipFile zip, String extension) throws IOException {
        String suffix = extension.toLowerCase(Locale.ROOT);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(suffix)) {
                return read(zip, entry);
            }
        }
        return null;
    }

    /**
     * Entries whose names end with the extension (e.g. ".p7s"): entry name to content, in archive order.
     */
    public static Map<String, byte[]> getAllFilesByExtension(ZipFile zip, String extension) throws IOException {
        String suffix = extension.toLowerCase(Locale.ROOT);
        Map<String, byte[]> files = new LinkedHashMap<>();
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(suffix)) {
                files.put(entry.getName(), read(zip, entry));
            }
        }
        return files;
    }

    private static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return ByteStreams.toByteArray(in);
        }
    }
}
