/*
 * Document over a byte array supplied at construction; load() returns that array, so nothing is
 * read from disk or network, and createChild saves children as files through DocumentSaver.
 */
package app.document;

import app.document2.Document2;
import app.output.DocumentSaver;
import com.google.common.base.Optional;

import java.io.File;

public class InMemoryDocument extends ByteDocument {
    private final byte[] content;

    public InMemoryDocument(String name, byte[] content, String mimeType) {
        super(name, "", mimeType);
        this.content = content;
    }

    /**
     * The MIME type is resolved from the name by ByteDocument.
     */
    public InMemoryDocument(String name, byte[] content) {
        super(name, "");
        this.content = content;
    }

    protected byte[] getStoredContent() {
        return content;
    }

    @Override
    public Optional<Document2> createChild(byte[] bytes, String name) {
        // The title is passed as the directory argument. Without an override DocumentSaver follows
        // the naming strategy or a save dialog, and absent means the user declined or cancelled.
        DocumentSaver documentSaver = new DocumentSaver(getTitle(), name);
        Optional<String> savedFile = documentSaver.save(bytes);
        if (savedFile.isPresent()) {
            return Optional.of((Document2) new FileDocument(new File(savedFile.get())));
        } else {
            return Optional.absent();
        }
    }

    @Override
    public void signingFailed(String message) {
        logger5.error(message);
    }

    @Override
    public String getFullName() {
        return getTitle();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected byte[] load() {
        return getStoredContent();
    }
}
