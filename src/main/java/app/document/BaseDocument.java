/*
 * Lazily loads and caches a document's content: subclasses supply load(), and getFile() on first
 * use writes getBytes() to a temp file named by getTitle(). delete() replaces both memoizing
 * suppliers, so later access loads again.
 */
package app.document;

import app.document2.Document2;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.File;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class BaseDocument<T> implements Document2 {
    static protected final XLogger logger = XLoggerFactory.getXLogger(BaseDocument.class);

    private Supplier<T> contentSupplier;
    private Supplier<File> fileSupplier;
    protected abstract T load();

    /**
     * Calling delete() here works because it only wraps method references; load and createTempFile
     * run on the first get, after subclass fields have been assigned.
     */
    public BaseDocument() {
        delete();
    }

    protected File createTempFile() {
        return QTempFiles.createTempFileWithName(getBytes(), getTitle());
    }

    protected T getContent() {
        return contentSupplier.get();
    }

    // drops the cached content and file so they are loaded again on next access
    @Override
    public final void delete() {
        contentSupplier = Suppliers.memoize(this::load);
        fileSupplier = Suppliers.memoize(this::createTempFile);
    }

    @Override
    public File getFile() {
        return fileSupplier.get();
    }

    @Override
    public boolean isSigned() {
        return SignCertificateUtils.isSignedContainerFile(this);
    }
}
