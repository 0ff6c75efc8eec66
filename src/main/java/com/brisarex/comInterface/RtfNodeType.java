/*
 * Node kinds for a parsed RTF structure, plus a None value.
 */
package com.brisarex.comInterface;

public enum RtfNodeType {
    RtfNodeType_Root,
    RtfNodeType_Keyword,
    RtfNodeType_Control,
    RtfNodeType_Text,
    RtfNodeType_Group,
    RtfNodeType_None
}
