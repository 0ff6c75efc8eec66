/*
 * Reads class path resources fully into byte arrays. A lookup by name tries the thread's context
 * class loader first, then the loader of this class. resourceAsBytesUnchecked rethrows any
 * IOException as QSignRuntimeException.
 */
package com.brisarex.qsign.qsigncommons.resource;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.io.ByteStreams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads resources of the class path (settings, templates, images).
 */
public class QResources {

    /**
     * Bytes of the class path resource (e.g. "settings/UserPreferences.xml").
     */
    public static byte[] resourceAsBytes(String name) throws IOException {
        // ClassLoader resource names take no leading slash, so "/settings/a.xml" becomes
        // "settings/a.xml" for both lookups.
        String path = name.startsWith("/") ? name.substring(1) : name;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        // Used when the thread has no context loader, or when that loader cannot see the resource.
        if (in == null) {
            in = QResources.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            throw new FileNotFoundException("Resource not found: " + name);
        }
        return resourceAsBytes(in);
    }

    /**
     * Reads the stream of a resource to its end and closes it.
     */
    public static byte[] resourceAsBytes(InputStream in) throws IOException {
        if (in == null) {
            throw new FileNotFoundException("Resource not found");
        }
        // The stream is closed even when reading fails, so the caller must not use it after this
        // call.
        try (InputStream stream = in) {
            return ByteStreams.toByteArray(stream);
        }
    }

    public static byte[] resourceAsBytesUnchecked(String name) {
        try {
            return resourceAsBytes(name);
        } catch (IOException e) {
            throw new QSignRuntimeException("Nepodarilo sa načítať zdroj " + name, e);
        }
    }
}
