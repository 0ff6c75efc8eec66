/*
 * Enumerates message-loop thread kinds that sendNextMessage takes as the destination of a request.
 */
package com.brisarex.msgfw.enums;

public enum MessageLoopThreadType {
    QSIGN_INTERFACE,
    NETWORK,
    CRL_UPDATE,
    DATABASE,
    CERTIFICATE_PATH,
    TIMER,
    VERIFY_SIGNATURE,
    SIGN_DOCUMENT,
    SIGNER_TOKEN,
    TIME_STAMP,
    TRUST
}
