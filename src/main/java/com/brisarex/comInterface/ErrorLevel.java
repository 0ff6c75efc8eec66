/*
 * Three severity levels, ordered from success through warning to error.
 */
package com.brisarex.comInterface;

public enum ErrorLevel {
    ErrorLevel_Ok,
    ErrorLevel_Warning,
    ErrorLevel_Error
}
