/*
 * Checks the file-name helpers used to name signed output, and a ZIP container round trip. The
 * container is built, loaded back to read its comment, and extracted to check that the entries
 * keep their order and their contents.
 */
package com.brisarex.qsign.qsigncommons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;
import com.brisarex.qsign.qsigncommons.zip.ZipUtils;

class FileNamesAndZipTest {

    @Test
    void signedOutputNameFollowsTheContainerMimetype() {
        // The mimetype resolved from an .asice name maps back to the extension asice, which
        // replaces pdf.
        String asice = Mimetypes.resolveMimetype("out.asice");
        assertEquals("/home/u/zmluva.asice", QFileNames.changeExtension("/home/u/zmluva.pdf", Mimetypes.mimetypeToExt(asice)));
        assertEquals("/home/u/zmluva_podpisane.pdf", QFileNames.addToFilename("/home/u/zmluva.pdf", "_podpisane"));
        // Whether the extension keeps its case is not checked, because the result is lowercased. A
        // name with no dot gives an empty extension.
        assertEquals("pdf", QFileNames.getExtension("zmluva.PDF").toLowerCase());
        assertEquals("", QFileNames.getExtension("README"));
    }

    @Test
    void containerBuiltAndExtractedKeepsEntriesInOrder() throws Exception {
        // The mimetype entry is added first and stored uncompressed, before the document entry.
        byte[] zip = new ZipContainer.Builder()
                .addFileUncompressedWithCRC("mimetype", "application/vnd.etsi.asic-e+zip".getBytes(StandardCharsets.US_ASCII))
                .addFile("doc/a.txt", "A".getBytes(StandardCharsets.UTF_8))
                .withZipComment("mimetype=application/vnd.etsi.asic-e+zip")
                .build().saveZip();

        ZipContainer loaded = ZipContainer.loadArchive(zip);
        assertEquals("mimetype=application/vnd.etsi.asic-e+zip", loaded.getZipComment().get());

        // Extraction keeps archive order: index 0 is mimetype and index 1 is doc/a.txt.
        List<File> files = ZipUtils.extractZipToTempDir(zip);
        assertEquals(2, files.size());
        assertEquals("mimetype", files.get(0).getName());
        assertArrayEquals("A".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(files.get(1).toPath()));
    }
}
