/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package com.brisarex.qsign.database.exceptions;

public class InsertDatabaseException  extends Exception{
    public InsertDatabaseException(){super();}
    public InsertDatabaseException(String msg){super(msg);}
}
