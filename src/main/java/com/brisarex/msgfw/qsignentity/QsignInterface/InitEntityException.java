package com.brisarex.msgfw.qsignentity.QsignInterface;

public class InitEntityException extends RuntimeException {

    public InitEntityException() {
    }

    public InitEntityException(String message) {
        super(message);
    }
}
