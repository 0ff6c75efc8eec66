/*
 * Document downloaded from a URL on first access and then cached; signed children are written to a
 * local file.
 */
package app.document;

import app.document2.Document2;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QNetFiles;
import com.google.common.base.Optional;

import java.io.File;
import java.net.URL;

public class UrlDocument extends ByteDocument {

    private final URL url;

    public UrlDocument(URL url) {
        // The name is the last segment of URL.getFile(), which keeps the query: the path
        // /docs/a.pdf?x=1 gives the name a.pdf?x=1, and the MIME type is resolved from that.
        super(new File(url.getFile()).getName());
        this.url = url;
    }

    protected byte[] downloadBytes() {
        return QNetFiles.urlToByteArray(url);
    }

    @Override
    public String getFullName() {
        return url.toString();
    }

    // Url
    @Override
    public Optional<Document2> createChild(byte[] bytes, String name) {
        // The name is used as a path as given, relative to the working directory.
        QFiles.saveByteData_unchecked(bytes, name);
        return Optional.of((Document2) new FileDocument(new File(name)));
    }

    // Url
    @Override
    public void signingFailed(String message) {
        logger5.error(message);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected byte[] load() {
        return downloadBytes();
    }
}
