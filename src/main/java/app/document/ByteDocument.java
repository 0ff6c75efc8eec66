/*
 * Document whose content is a byte array; the title, subtitle and getExtension() come from the
 * name, path and MIME type fixed at construction, and getBytes() returns the cached load() result.
 */
package app.document;

import com.brisarex.qsign.qsigncommons.Mimetypes;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ByteDocument extends BaseDocument<byte[]> {
    static protected final XLogger logger5 = XLoggerFactory.getXLogger(ByteDocument.class);

    private final String name;
    private final String path;
    private final String mimeType;

    public ByteDocument(String name, String path, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
        this.path = path;
    }

    /**
     * Both shorter constructors resolve the MIME type from the name; this one also sets the path
     * to an empty string.
     */
    public ByteDocument(String name) {
        this(name, "", Mimetypes.resolveMimetype(name));
    }

    public ByteDocument(String name, String path) {
        this(name, path, Mimetypes.resolveMimetype(name));
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return path;
    }

    @Override
    public String getExtension() {
        return mimeType;
    }

    @Override
    public byte[] getBytes() {
        return getContent();
    }

}
