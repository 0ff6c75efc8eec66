/*
 * Maps file extensions to MIME types and back through two fixed tables, and sorts MIME types into
 * XML, unsigned XML and XAdES signature groups. Every MIME type input first goes through baseType,
 * which drops parameters after ';', trims and lower-cases, so "Text/XML; charset=utf-8" is
 * compared as "text/xml". The tables are not inverses of each other, so a round trip can change
 * the value: "application/x-zipzepf" gives ".zep", and "zep" gives back "application/zep".
 */
package com.brisarex.qsign.qsigncommons;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * MIME types of the documents and signature containers QSign works with.
 */
public class Mimetypes {

    private static final String UNKNOWN = "application/unknown";
    private static final String UNKNOWN_EXTENSION = ".unknown";

    /**
     * Keys are lower-case extensions without the dot, matching what resolveMimetype looks up.
     * Several extensions can share a type, such as jpg and jpeg for image/jpeg. Guava's build()
     * throws on a duplicate key, so each extension may appear only once.
     */
    private static final Map<String, String> mimetypesByExtension = ImmutableMap.<String, String>builder()
            .put("pdf", "application/pdf")
            .put("xml", "application/xml")
            .put("xsd", "application/xml")
            .put("xsl", "application/xslt+xml")
            .put("xslt", "application/xslt+xml")
            .put("txt", "text/plain")
            .put("rtf", "text/rtf")
            .put("html", "text/html")
            .put("htm", "text/html")
            .put("odt", "application/vnd.oasis.opendocument.text")
            .put("doc", "application/msword")
            .put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            .put("png", "image/png")
            .put("jpg", "image/jpeg")
            .put("jpeg", "image/jpeg")
            .put("gif", "image/gif")
            .put("bmp", "image/bmp")
            .put("tif", "image/tiff")
            .put("tiff", "image/tiff")
            .put("zip", "application/zip")
            .put("zep", "application/zep")
            .put("zepx", "application/zepx")
            .put("xzep", "application/zepx")
            .put("asice", "application/vnd.etsi.asic-e+zip")
            .put("sce", "application/vnd.etsi.asic-e+zip")
            .put("asics", "application/vnd.etsi.asic-s+zip")
            .put("scs", "application/vnd.etsi.asic-s+zip")
            .put("p7s", "application/pkcs7-signature")
            .put("p7m", "application/pkcs7-mime")
            .put("eml", "message/rfc822")
            .put("cer", "application/pkix-cert")
            .put("crt", "application/pkix-cert")
            .put("crl", "application/pkix-crl")
            .put("tsr", "application/timestamp-reply")
            .put("tsq", "application/timestamp-query")
            .build();

    /**
     * Keys are lower-case base MIME types and values carry the leading dot. resolveMimetype also
     * uses this table's keys to spot input that is already a MIME type, so a type added only to
     * the other table will not be recognised that way.
     */
    private static final Map<String, String> extensionsByMimetype = ImmutableMap.<String, String>builder()
            .put("application/pdf", ".pdf")
            .put("application/xml", ".xml")
            .put("text/xml", ".xml")
            .put("application/x-eform-xml", ".xml")
            .put("application/vnd.gov.sk.xmldatacontainer+xml", ".xml")
            .put("application/vnd.etsi.tsl+xml", ".xtsl")
            .put("application/xslt+xml", ".xslt")
            .put("text/plain", ".txt")
            .put("text/rtf", ".rtf")
            .put("application/rtf", ".rtf")
            .put("text/html", ".html")
            .put("application/vnd.oasis.opendocument.text", ".odt")
            .put("application/msword", ".doc")
            .put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx")
            .put("image/png", ".png")
            .put("image/jpeg", ".jpg")
            .put("image/gif", ".gif")
            .put("image/bmp", ".bmp")
            .put("image/tiff", ".tiff")
            .put("application/zip", ".zip")
            .put("application/zep", ".zep")
            .put("application/x-zipzepf", ".zep")
            .put("application/zepx", ".zepx")
            .put("application/x-xades_zep", ".zepx")
            .put("application/x-xades_zep_data_signatures", ".zepx")
            .put("application/vnd.etsi.asic-e+zip", ".asice")
            .put("application/vnd.etsi.asic-s+zip", ".asics")
            .put("application/pkcs7-signature", ".p7s")
            .put("application/pkcs7-mime", ".p7m")
            .put("message/rfc822", ".eml")
            .put("application/pkix-cert", ".cer")
            .put("application/pkix-crl", ".crl")
            .put("application/timestamp-reply", ".tsr")
            .put("application/timestamp-query", ".tsq")
            .build();

    /**
     * Both members also belong to xml, so a type that passes isUnsignedXml also passes isXml. The
     * eForm and data container types pass isXml only.
     */
    private static final Set<String> unsignedXml = ImmutableSet.of("application/xml", "text/xml");

    private static final Set<String> xml = ImmutableSet.of("application/xml", "text/xml", "application/x-eform-xml",
            "application/vnd.gov.sk.xmldatacontainer+xml");

    private static final Set<String> xadesSignatures = ImmutableSet.of("application/zepx", "application/x-xades_zep",
            "application/x-xades_zep_data_signatures");

    /**
     * MIME type of a document by its file name (or path); a known MIME type given instead of a name is returned in its plain form.
     * Unknown extensions give "application/unknown".
     */
    public static String resolveMimetype(String fileName) {
        // Null gives "application/unknown" here; baseType would otherwise turn it into "", which
        // matches nothing.
        if (fileName == null) {
            return UNKNOWN;
        }
        // Without this check, input such as "application/pdf" has no dot after its last '/', so
        // FilenameUtils would find an empty extension and the result would be unknown. Parameters
        // are dropped here as well: "text/xml; charset=utf-8" returns "text/xml".
        String asMimetype = baseType(fileName);
        if (extensionsByMimetype.containsKey(asMimetype)) {
            return asMimetype;
        }
        // Example: " Report.PDF " is trimmed and lower-cased to "pdf", giving "application/pdf".
        // For "archive.tar.gz" only "gz" is taken, which is not in the table, so the result is
        // "application/unknown".
        String extension = FilenameUtils.getExtension(fileName.trim()).toLowerCase(Locale.ROOT);
        String mimetype = mimetypesByExtension.get(extension);
        return mimetype != null ? mimetype : UNKNOWN;
    }

    /**
     * File extension, with its leading dot, for the MIME type (parameters such as "; charset=utf-8" are ignored); ".unknown" when unknown.
     */
    public static String mimetypeToExt(String mimetype) {
        // Example: "Application/X-XADES_ZEP" normalises to "application/x-xades_zep" and gives
        // ".zepx". Null becomes "" and gives ".unknown".
        String extension = extensionsByMimetype.get(baseType(mimetype));
        return extension != null ? extension : UNKNOWN_EXTENSION;
    }

    /** Plain XML document, not yet signed. */
    public static boolean isUnsignedXml(String mimetype) {
        return unsignedXml.contains(baseType(mimetype));
    }

    /** XML document: plain XML, eForm or XML data container. */
    public static boolean isXml(String mimetype) {
        return xml.contains(baseType(mimetype));
    }

    /** XAdES (ZEP) signature container. */
    public static boolean isXadesSignature(String mimetype) {
        return xadesSignatures.contains(baseType(mimetype));
    }

    /**
     * Null becomes the empty string, which is in no table or set, so mimetypeToExt and the
     * is-methods treat null as unknown or false instead of throwing. Example: " Application/PDF ;
     * q=1" gives "application/pdf".
     */
    private static String baseType(String mimetype) {
        if (mimetype == null) {
            return "";
        }
        int semicolon = mimetype.indexOf(';');
        String base = semicolon < 0 ? mimetype : mimetype.substring(0, semicolon);
        return base.trim().toLowerCase(Locale.ROOT);
    }
}
