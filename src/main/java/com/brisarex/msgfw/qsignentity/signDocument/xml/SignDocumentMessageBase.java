package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.ProcessMessage;

public abstract class SignDocumentMessageBase<T extends SignDocumentMessageBase<T>> extends ProcessMessage {
    public SignDocumentMessageBase() {
    }
}
