/*
 * Checked exception with an optional message, so callers must declare or catch it.
 */
package com.brisarex.qsign.exceptions;

public class InvalidASN1Exception extends Exception{
    public InvalidASN1Exception(){super();}
    public InvalidASN1Exception(String msg){super(msg);}
}
