/*
 * Describes a document that exposes its title, subtitle and name parts, its raw bytes and backing
 * file. It can be deleted, can produce an optional child document from new bytes and an extension,
 * and reports its signing and validity state.
 */
package app.document2;

import com.google.common.base.Optional;

import java.io.File;

public interface Document2 {

    String getTitle();
    String getSubtitle();

    String getFullName();
    String getExtension();
    byte[] getBytes();

    void delete();

    Optional<Document2> createChild(byte[] bytes, String extension);

    void signingFailed(String message);

    boolean isSigned();

    boolean isValid();

    File getFile();
}
