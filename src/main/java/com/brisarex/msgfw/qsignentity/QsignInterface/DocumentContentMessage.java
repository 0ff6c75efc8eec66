package com.brisarex.msgfw.qsignentity.QsignInterface;

public class DocumentContentMessage extends SignDocumentRequest {

    private String text;
    private byte[] data;

    public String getText() {
        return text;
    }

    public byte[] getData2() {
        return data;
    }
}
