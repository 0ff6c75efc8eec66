/*
 * Maps file names, extensions and content to signature types and MIME types using fixed tables
 * keyed by lowercase extension. Each lookup lowercases the extension from QFileNames first, so
 * matching ignores case. Types come from the extension table, with content checks for XAdES-typed
 * files that are plain text and for ZIP archives holding .p7s entries. All tables are immutable
 * and shared statically.
 */
package com.brisarex;

import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;
import com.brisarex.qsign.web.common.SignatureType;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import text.TextDetector;
import resources.ApplicationResources;
import app.resources.application.StringRegistry;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SignatureTypes {

    /**
     * Type-to-extension table; several XAdES and multi-container types share zepx, and it is not
     * the inverse of the extension table.
     */
    private static final Map<SignatureType, String> extensionsByType = ImmutableMap.<SignatureType, String>builder()
            .put(SignatureType.CMS_PLAIN_TEXT_UTF8, "txt")
            .put(SignatureType.CMS_PDF, "pdf")
            .put(SignatureType.CMS_ODF, "odt")
            .put(SignatureType.CMS_TEXT_RTF, "rtf")
            .put(SignatureType.CMS_IMAGE_PNG, "png")
            .put(SignatureType.CMS_IMAGE_TIFF, "tiff")
            .put(SignatureType.XADES_SK, "zepx")
            .put(SignatureType.XADES_ETSI, "zepx")
            .put(SignatureType.CMS_MULTI_ZEP, "zepx")
            .put(SignatureType.PADES, "pdf")
            .put(SignatureType.CMS_INTERNAL_SIGN, "zep")
            .build();

    /**
     * Extension-to-type table; every image format except TIFF maps to PNG signing, and container
     * formats such as asice map to CMS_MULTI_ZEP.
     */
    private static final Map<String,SignatureType> typesByExtension = ImmutableMap.<String,SignatureType>builder()
            .put("png", SignatureType.CMS_IMAGE_PNG)
            .put("jpeg", SignatureType.CMS_IMAGE_PNG)
            .put("jpg", SignatureType.CMS_IMAGE_PNG)
            .put("gif", SignatureType.CMS_IMAGE_PNG)
            .put("bmp", SignatureType.CMS_IMAGE_PNG)
            .put("tiff", SignatureType.CMS_IMAGE_TIFF)
            .put("tif", SignatureType.CMS_IMAGE_TIFF)
            .put("pdf", SignatureType.CMS_PDF)
            .put("rtf", SignatureType.CMS_TEXT_RTF)
            .put("odt", SignatureType.CMS_ODF)
            .put("txt", SignatureType.CMS_PLAIN_TEXT_UTF8)
            .put("zep", SignatureType.CMS_MULTI_ZEP)
            .put("asics", SignatureType.CMS_MULTI_ZEP)
            .put("asice", SignatureType.CMS_MULTI_ZEP)
            .put("sce", SignatureType.CMS_MULTI_ZEP)
            .put("scs", SignatureType.CMS_MULTI_ZEP)
            .put("xml", SignatureType.XADES_SK)
            .put("zepx", SignatureType.XADES_SK)
            .put("xzep", SignatureType.XADES_SK)
            .put("int", SignatureType.CMS_INTERNAL_SIGN)
            .build();

    /**
     * Only four extensions have MIME types here; any other falls back in getMimeType.
     */
    private static final Map<String,String> mimeTypesByExtension = ImmutableMap.<String,String>builder()
            .put("pdf", "application/pdf")
            .put("zep", "application/zep")
            .put("xzep", "application/zepx")
            .put("zepx", "application/zepx")
            .build();

    public static SignatureType fromFileName(String fileName) {
        String ext = QFileNames.getExtension(fileName).toLowerCase();
        SignatureType theType = typesByExtension.get(ext);
        
        if (theType != null) return theType;
        StringRegistry registry = ApplicationResources.config;
        // An unmapped extension raises a user exception with the localized message filled with a
        // wildcard pattern, e.g. "docx" gives "*.docx".
        throw new QSignUserException(String.format(StringRegistry.current.unsupportedExtension(), "*." + ext));
    }

    public static boolean isSupportedExtension(String fileName) {
        // Same lowercase lookup as fromFileName, but returns false instead of throwing.
        return typesByExtension.keySet().contains(QFileNames.getExtension(fileName).toLowerCase());
    }

    public static boolean hasKnownMimeType(String mimeType) {
        // Known means Mimetypes maps it to something other than the ".unknown" extension.
        return !Mimetypes.mimetypeToExt(mimeType).equals(".unknown");
    }

    public static SignatureType fromContent(byte[] content, String fileName) {
        String ext = QFileNames.getExtension(fileName).toLowerCase();
        // Unlike fromFileName, an unmapped extension yields null here and later falls back to
        // XADES_ETSI instead of throwing.
        SignatureType type = typesByExtension.get(ext);

        // XAdES-typed files whose content is detected as plain text are signed as plain text
        if(ImmutableSet.of(SignatureType.XADES_ETSI, SignatureType.XADES_SK).contains(type) &&
                TextDetector.isPlainText(content)) {
            type = SignatureType.CMS_PLAIN_TEXT_UTF8;
        }

        if(type != null) {
            return type;
        }
        // Any extension outside the table, e.g. "docx", is signed as XAdES ETSI.
        return SignatureType.XADES_ETSI;
    }

    public static String getMimeType(String fileName) {
        String ext = QFileNames.getExtension(fileName).toLowerCase();
        // Matching ignores case: "A.PDF" yields application/pdf, while "a.txt" falls to
        // application/unknown.
        String theType = mimeTypesByExtension.get(ext);

        if (theType != null) return theType;
        return "application/unknown";

    }

    public static SignatureType fromZipContent(byte[] content) {
        List<ZipContainer.ArchiveFile> zipEntries;
        try {
            // Archive read failures are rethrown unchecked, so callers see a RuntimeException
            // wrapping the IOException.
            zipEntries = ZipContainer.loadArchive(content).getZipEntries();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A single entry ending in .p7s, in any case, marks the archive as CMS multi-container;
        // otherwise it is treated as XAdES ETSI.
        boolean asicDetection = Iterables.any(zipEntries, new Predicate<ZipContainer.ArchiveFile>() {
            public boolean isSignatureFile(ZipContainer.ArchiveFile entry) {
                return QFileNames.getExtension(entry.path).toLowerCase().equals("p7s");
            }

            @Override
            public boolean apply(ZipContainer.ArchiveFile entry) {
                return isSignatureFile(entry);
            }
        });

        if (asicDetection) {
            return SignatureType.CMS_MULTI_ZEP;
        } else {
            return SignatureType.XADES_ETSI;
        }
    }
}
