package com.brisarex.msgfw.enums;

/**
 * Represents state of process after message processing.
 *
 */
public enum MessageProcessExecutionStatus {
    /**
     * runMsg returns this after setting result and error and calling msgProcessNotification.
     */
    FINAL_RUN,
    /**
     * Returned while replies from other threads are still awaited.
     */
    IN_PROCESS,
    MSG_NOT_FOR_THIS_PROCESS // message is not for this process
}
