/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package com.brisarex.qsign.database.exceptions;

public class InitDatabaseException extends Exception {
    public InitDatabaseException(){super();}
    public InitDatabaseException(String msg){super(msg);}
}
