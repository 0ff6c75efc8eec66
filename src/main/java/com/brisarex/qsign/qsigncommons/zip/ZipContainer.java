/*
 * Keeps an immutable list of zip entries and an optional archive comment, built entry by entry
 * with Builder or parsed from bytes by loadArchive, and turned back into bytes by saveZip. Each
 * entry remembers whether it is stored or deflated, so when a loaded archive is saved again its
 * stored entries stay uncompressed and the rest are deflated anew. Entry order is kept from input
 * to output, which an ASiC container needs to keep its mimetype entry first.
 */
package com.brisarex.qsign.qsigncommons.zip;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive held in memory: its entries in archive order and its comment (ASiC containers, ZEP packages).
 */
public class ZipContainer {

    /** One entry of the archive; folders are entries with a name ending in '/' and no data. */
    public static class ArchiveFile {
        public final String path;
        public final byte[] data;
        /**
         * When true, saveZip writes the entry with the STORED method and computes its size and CRC
         * itself instead of letting ZipOutputStream deflate it.
         */
        private final boolean stored;

        private ArchiveFile(String path, byte[] data, boolean stored) {
            this.path = path;
            this.data = data;
            this.stored = stored;
        }

        /**
         * Follows the zip rule that directory names end in '/'; a name ending in a backslash does
         * not count.
         */
        boolean isDirectory() {
            return path.endsWith("/");
        }
    }

    public static class Builder {
        /**
         * build() copies this list, so entries added after a build do not change a container
         * already built.
         */
        private final List<ArchiveFile> files = new ArrayList<>();
        private String comment;

        public Builder withZipComment(String comment) {
            this.comment = comment;
            return this;
        }

        /** Adds a deflated entry. */
        public Builder addFile(String path, byte[] data) {
            files.add(new ArchiveFile(path, data, false));
            return this;
        }

        /** Adds an entry stored without compression, its size and CRC written in the local header (the ASiC "mimetype" entry). */
        public Builder addFileUncompressedWithCRC(String path, byte[] data) {
            files.add(new ArchiveFile(path, data, true));
            return this;
        }

        public ZipContainer build() {
            // A null or empty comment becomes absent, so saveZip writes no comment in either case.
            return new ZipContainer(files, Optional.fromNullable(Strings.emptyToNull(comment)));
        }
    }

    private final List<ArchiveFile> zipEntries;
    private final Optional<String> zipComment;

    private ZipContainer(List<ArchiveFile> zipEntries, Optional<String> zipComment) {
        this.zipEntries = ImmutableList.copyOf(zipEntries);
        this.zipComment = zipComment;
    }

    public static ZipContainer loadArchive(byte[] content) throws IOException {
        // ZipFile reads only from a file on disk, so the bytes pass through a temporary file that
        // the finally block removes whether parsing succeeds or throws.
        File tmp = Files.createTempFile("qsign", ".zip").toFile();
        try {
            Files.write(tmp.toPath(), content);
            try (ZipFile zip = new ZipFile(tmp)) {
                List<ArchiveFile> files = new ArrayList<>();
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    byte[] data;
                    try (InputStream in = zip.getInputStream(entry)) {
                        data = ByteStreams.toByteArray(in);
                    }
                    // Each entry is read fully into memory, and entries that were stored keep that
                    // flag for saveZip.
                    files.add(new ArchiveFile(entry.getName(), data, entry.getMethod() == ZipEntry.STORED));
                }
                // As in Builder.build, a missing or empty archive comment becomes absent.
                return new ZipContainer(files, Optional.fromNullable(Strings.emptyToNull(zip.getComment())));
            }
        } finally {
            tmp.delete();
        }
    }

    public List<ArchiveFile> getZipEntries() {
        return zipEntries;
    }

    public Optional<String> getZipComment() {
        return zipComment;
    }

    public byte[] saveZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory and the comment, so the bytes
        // are taken from out only after this block ends.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (zipComment.isPresent()) {
                zip.setComment(zipComment.get());
            }
            for (ArchiveFile file : zipEntries) {
                ZipEntry entry = new ZipEntry(file.path);
                // ZipOutputStream rejects a STORED entry whose size, compressed size or CRC is not
                // set before putNextEntry, so all three are computed from the data. Example: a
                // mimetype entry holding "application/vnd.etsi.asic-e+zip" (31 bytes) gets size 31
                // and compressed size 31.
                if (file.stored) {
                    CRC32 crc = new CRC32();
                    crc.update(file.data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(file.data.length);
                    entry.setCompressedSize(file.data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(file.data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
