/*
 * Immutable carrier for content to be signed, in one of two shapes: raw bytes with a required
 * digest, algorithm name and detached flag, or a list of DSS documents with an optional
 * DocumentSigner fallback and every byte field null. Callers tell them apart by whether
 * getDocuments() is present, since the first constructor leaves both Optionals absent.
 */
package app.digest;

import com.google.common.base.Optional;
import eu.europa.esig.dss.model.DSSDocument;
import java.util.List;
import signing.DocumentSigner;

public class DigestedContent {

    private final byte[] content;
    private final byte[] digest;
    private final boolean detached;
    private final String digestAlgorithm;
    private final Optional<List<DSSDocument>> documents;
    private final Optional<DocumentSigner> fallback;

    public DigestedContent(byte[] content, byte[] digest, String digestAlgorithm, boolean detached) {
        this.content = content;
        if(digest == null) {
            throw new IllegalArgumentException("digest could not be null");
        }
        this.digest = digest;
        this.digestAlgorithm = digestAlgorithm;
        this.detached = detached;
        this.documents = Optional.absent();
        this.fallback = Optional.absent();
    }

    public DigestedContent(List<DSSDocument> documents, DocumentSigner fallback) {
        // this is special case with no signedcontent
        content = null;
        digest = null;
        digestAlgorithm = null;
        detached = false;
        this.documents = Optional.of(documents);
        // fromNullable turns a null fallback into absent, while Optional.of above makes a null
        // documents list fail at construction.
        this.fallback = Optional.fromNullable(fallback);
    }

    public byte[] getContent() {
        return content;
    }

    public byte[] getDigest() {
        return digest;
    }

    public Optional<List<DSSDocument>> getDocuments() {
        return documents;
    }

    public Optional<DocumentSigner> getFallback() {
        return fallback;
    }
}
