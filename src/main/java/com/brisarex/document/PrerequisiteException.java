package com.brisarex.document;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Signals a missing runtime prerequisite. Its message always ends with the system class path.
 */
public class PrerequisiteException extends Exception {
    /**
     * Constructs an instance of <code>PrerequisiteException</code> with the specified detail message, followed by the
     * system class path.
     * 
     * @param msg
     *            the detail message.
     */
    public PrerequisiteException(String msg) {
        super(msg + getClassPaths());
    }

    /**
     * Constructs an instance of <code>PrerequisiteException</code> with the specified detail message and cause.
     * 
     * @param msg
     *            the detail message.
     */
    public PrerequisiteException(String msg, Throwable e) {
        super(msg + getClassPaths(), e);
    }

    /**
     * When the system loader is not a URLClassLoader, this falls back to the java.class.path
     * property. The leading space separates the list from the message. Example tail: " CLASSPATH =
     * /a.jar /b.jar ".
     */
    private static String getClassPaths() {
        StringBuilder sb = new StringBuilder();

        sb.append(" CLASSPATH = ");
        ClassLoader cl = ClassLoader.getSystemClassLoader();

        if (!(cl instanceof URLClassLoader)) {
            sb.append(System.getProperty("java.class.path"));
            sb.append(" ");
            return sb.toString();
        }
        URL[] urls = ((URLClassLoader) cl).getURLs();

        for (URL url : urls) {
            sb.append(url.getFile());
            sb.append(" ");
        }
        return sb.toString();
    }

}
