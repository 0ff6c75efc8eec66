/*
 * Resolves URI references met while processing an XML signature to in-memory documents. The
 * reference URI is URL-decoded as UTF-8 and compared with each document's name. The first match is
 * returned as octet-stream data carrying that name and MIME type, and any unmatched URI goes to
 * the wrapped fallback dereferencer.
 */
package app.xades;

import com.brisarex.model.document.DocumentInfo;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DocumentUriDereferencer implements URIDereferencer {

    private final static XLogger LOG = XLoggerFactory.getXLogger(DocumentUriDereferencer.class);
    private final List<DocumentInfo> documents;
    private final URIDereferencer fallback;

    public DocumentUriDereferencer(List<DocumentInfo> documents, URIDereferencer fallback) {
        this.documents = documents;
        this.fallback = fallback;
    }

    @Override
    public Data dereference(URIReference reference, XMLCryptoContext context) throws URIReferenceException {
        Optional<DocumentInfo> dok = FluentIterable.from(documents).filter(new Predicate<DocumentInfo>() {
            @Override
            public boolean apply(DocumentInfo input) {
                try {
                    // Decoding turns escapes into their characters, so a URI my%20file.xml matches
                    // a document named "my file.xml". The comparison with the name is exact and
                    // case-sensitive.
                    return URLDecoder.decode(reference.getURI(), StandardCharsets.UTF_8.name()).equals(input.getName());
                } catch (UnsupportedEncodingException e) {
                    LOG.catching(e);
                    // A decoding failure only excludes this document from matching.
                    return false;
                }
            }
        }).first();

        if (dok.isPresent()) {
            // Closing a ByteArrayInputStream has no effect, so the returned data stays readable
            // after this block.
            try (ByteArrayInputStream in = new ByteArrayInputStream(dok.get().getContent())) {
                return new OctetStreamData(in, dok.get().getName(), dok.get().getMimeType());
            } catch (IOException e) {
                LOG.error("Could not dereference data", e);
                throw new URIReferenceException("Could not read reference to: " + reference.getURI());
            }
        }

        // Reached only when no document name matches.
        return fallback.dereference(reference, context);
    }
}
