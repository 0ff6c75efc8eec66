package com.brisarex.model.verify;

/**
 * A file that comes with a verified signature without being signed by it (other files of a container, the whole
 * PDF when a signature covers only a revision), handed back to the caller.
 */
public class DocumentAttachment {

    private final byte[] data;
    private final String mimeType;
    private final String name;

    public DocumentAttachment(byte[] data, String mimeType, String name) {
        this.data = data;
        this.mimeType = mimeType;
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }
}
