/*
 * Finds the folder the program's code was loaded from: initialize resolves the main class's code
 * location and get returns it, falling back to the working directory.
 */
package com.brisarex.common;

import java.io.File;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The folder the program runs from (the folder of its jar, or its classes folder).
 */
public final class ApplicationDirectory {

    private static final XLogger log = XLoggerFactory.getXLogger(ApplicationDirectory.class);

    /**
     * Volatile so a value written by initialize is seen by threads that call get later.
     */
    private static volatile File directory = new File(System.getProperty("user.dir"));

    private ApplicationDirectory() {
    }

    public static void initialize(Class<?> mainClass) {
        try {
            File location = new File(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            // A jar gives its parent folder.
            directory = location.isFile() ? location.getParentFile() : location;
        } catch (Exception e) {
            log.warn("Adresár aplikácie sa nepodarilo zistiť, použije sa pracovný adresár: " + directory, e);
        }
        log.info("Application directory: {}", directory.getAbsolutePath());
    }

    static File get() {
        return directory;
    }
}
