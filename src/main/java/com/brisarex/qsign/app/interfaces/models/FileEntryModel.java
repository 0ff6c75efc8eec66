/*
 * Integer-identified entry that carries a file name and a file path, each readable and settable on
 * its own.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface FileEntryModel extends com.brisarex.components.mvcpattern.Identifiable<Integer> {
    String getFileName();

    String getFilePath();

    void setFileName(String fileName);

    void setFilePath(String filePath);
}
