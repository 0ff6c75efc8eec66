/*
 * Document backed by a local file: load() reads the bytes, getFile() returns the file itself
 * rather than a temp copy, and createChild writes signed output to a given path or wherever
 * DocumentSaver decides.
 */
package app.document;

import app.document2.Document2;
import app.output.DocumentSaver;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;

import java.io.File;
import java.nio.file.Paths;

public class FileDocument extends ByteDocument {

    private final File file;
    private final Optional<String> outputDirectory;

    public FileDocument(File file) {
        // The subtitle is the absolute parent directory, or empty for a bare name such as new
        // File("a.pdf"), whose parent is null.
        super(file.getName(), file.getParentFile() != null ? file.getParentFile().getAbsolutePath() : "");
        this.file = file;
        outputDirectory = Optional.absent();
    }
    public FileDocument(File file, Optional<String> outputDirectory) {
        super(file.getName(), file.getParentFile() != null ? file.getParentFile().getAbsolutePath() : "");
        this.file = file;
        this.outputDirectory = outputDirectory;
    }

    protected byte[] readFileBytes() {
        return QFiles.loadByteData_unchecked(file.getAbsolutePath());
    }

    // File
    @Override
    public Optional<Document2> createChild(byte[] bytes, String name) {
        // A name with a directory part, such as out/signed.pdf, is written straight to that path,
        // relative to the working directory if not absolute. A bare name goes through
        // DocumentSaver with this file's path and the output override.
        if (new File(name).getParentFile() != null) {
            QFiles.saveByteData_unchecked(bytes, name);
            return Optional.of((Document2) new FileDocument(new File(name)));
        }
        Optional<String> savedFile = new DocumentSaver(file.getAbsolutePath(), name, outputDirectory).save(bytes);
        if (savedFile.isPresent()) {
            return Optional.of((Document2) new FileDocument(new File(savedFile.get())));
        } else {
            return Optional.absent();
        }
    }

    // File
    @Override
    public void signingFailed(String message) {
        logger5.error(message);
    }

    @Override
    public String getFullName() {
        // With an empty subtitle, Paths.get("", "a.pdf") yields just a.pdf.
        return Paths.get(getSubtitle(), getTitle()).toString();
    }

    @Override
    protected File createTempFile() {
        return file;
    }

    @Override
    public boolean isValid() {
        // Checked on each call, so a file removed after construction makes the document invalid.
        return file.exists();
    }

    @Override
    protected byte[] load() {
        return readFileBytes();
    }
}
