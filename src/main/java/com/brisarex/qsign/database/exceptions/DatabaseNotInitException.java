/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package com.brisarex.qsign.database.exceptions;

public class DatabaseNotInitException extends Exception{
    public DatabaseNotInitException(){super();}
    public DatabaseNotInitException(String msg){super(msg);}
}
