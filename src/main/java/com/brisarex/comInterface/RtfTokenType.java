/*
 * Token kinds for RTF scanning, including end-of-input and group start and end markers.
 */
package com.brisarex.comInterface;

public enum RtfTokenType {
    RtfTokenType_None,
    RtfTokenType_Keyword,
    RtfTokenType_Control,
    RtfTokenType_Text,
    RtfTokenType_Eof,
    RtfTokenType_GroupStart,
    RtfTokenType_GroupEnd
}
