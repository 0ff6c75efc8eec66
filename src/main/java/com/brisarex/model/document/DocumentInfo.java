/*
 * A mutable holder for one document's name, content bytes and MIME type, which SignedDocument
 * extends with validation results.
 */
package com.brisarex.model.document;

/**
 * One document handed to signing or verification: its name, content and MIME type.
 */
public class DocumentInfo {

    private String name;
    private byte[] content;
    private String mimeType;

    /**
     * The MIME type stays null, which toString prints as the text null.
     */
    public DocumentInfo(String name, byte[] content) {
        this(name, content, null);
    }

    public DocumentInfo(String name, byte[] content, String mimeType) {
        this.name = name;
        // Keeps the caller's array without copying, so later changes to that array show through
        // getContent.
        this.content = content;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // Leaves out the content; for example, name a.pdf with type application/pdf prints a.pdf
        // (application/pdf).
        return name + " (" + mimeType + ")";
    }
}
