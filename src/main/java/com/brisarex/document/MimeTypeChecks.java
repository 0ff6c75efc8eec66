/*
 * Static predicates that test a JavaMail ContentType against fixed MIME types, each delegating to
 * matchesMimeType.
 */
package com.brisarex.document;

import javax.mail.internet.ContentType;

public class MimeTypeChecks {
    public static boolean isPng(ContentType contentType) {
        return matchesMimeType(contentType, "image/png");
    }

    public static boolean isRtf(ContentType contentType) {
        return matchesMimeType(contentType, "text/rtf");
    }

    public static boolean isPdf(ContentType contentType) {
        return matchesMimeType(contentType, "application/pdf");
    }

    public static boolean isOpenDocumentText(ContentType contentType) {
        return matchesMimeType(contentType, "application/vnd.oasis.opendocument.text");
    }

    public static boolean isPlainText(ContentType contentType) {
        return matchesMimeType(contentType, "text/plain");
    }

    public static boolean isTiff(ContentType contentType) {
        return matchesMimeType(contentType, "image/tiff");
    }

    /**
     * Rebuilds "primary/sub" from the parsed type, dropping any parameters, and compares it
     * ignoring case, so "TEXT/Plain; charset=UTF-8" matches "text/plain". A null ContentType
     * throws NullPointerException.
     */
    private static boolean matchesMimeType(ContentType contentType, String mimeType) {
        return (contentType.getPrimaryType() + "/" + contentType.getSubType()).equalsIgnoreCase(mimeType);
    }
}
