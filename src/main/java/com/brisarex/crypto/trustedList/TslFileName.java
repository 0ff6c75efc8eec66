/*
 * Holds a trusted list file name and derives the matching .sha2 checksum file name from .xml or
 * .xtsl names.
 */
package com.brisarex.crypto.trustedList;

public class TslFileName {
    
    private final String fileName;
    
    public TslFileName(String theFileNme) {
        fileName = theFileNme;
    }
    
    public static boolean isSha2FileName(String theFileNme) {
        return theFileNme.endsWith(".sha2");
    }
    
    public String getSha2FileName() {
        // String.replace changes every occurrence, e.g. SK.xtsl gives SK.sha2; names with other
        // endings give null.
        if (fileName.endsWith(".xml")) {
            return fileName.replace(".xml", ".sha2");
        } else if (fileName.endsWith(".xtsl")) {
            return fileName.replace(".xtsl", ".sha2");
        } else {
            return null;
        }
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    public String toString() {
        return this.fileName;
    }
}
