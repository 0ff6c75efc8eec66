/*
 * Holds document bytes together with their file name; both fields are final references.
 */
package com.brisarex;

public class LoadedDocument {
    public final byte[] content;
    public final String fileName;

    public LoadedDocument(byte[] content, String fileName) {
        this.content = content;
        this.fileName = fileName;
    }
}
