/*
 * Saves one CRL in two steps. The insertCrl_qseRequest bytes are parsed with CrlData.parse and
 * sent as a database InsertCrlRequest to the DATABASE thread. The later insertCrl_response then
 * sets CRL_SAVED or DATABASE_ERROR. Each final step sets result and error, calls
 * msgProcessNotification and returns FINAL_RUN.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import pki.CrlData;
import database.InsertCrlRequest;
import database.InsertCrlResponse;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertCrlApiProcess extends ResultProcess<InsertCrlApiProcess.ResultType> {
    private static final Logger logger = LoggerFactory.getLogger(InsertCrlApiProcess.class);

    public enum ResultType {
        CRL_SAVED, BAD_CRL_STRUCTURE, DATABASE_ERROR
    }

    public InsertCrlApiProcess(EntityThread owner) {
        super(owner);
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case insertCrl_qseRequest: {
                    // Fully qualified because the imported database.InsertCrlRequest has the same
                    // simple name; this cast is to the interface-side request that carries the raw
                    // CRL bytes.
                    byte[] crl = ((com.brisarex.msgfw.qsignentity.QsignInterface.InsertCrlRequest) msg).getCrl();
                    // A failure in parsing or in sending is reported the same way, as
                    // BAD_CRL_STRUCTURE with the exception's toString.
                    try {
                        CrlData crlData = CrlData.parse(crl);
                        InsertCrlRequest insertCrlRequest = new InsertCrlRequest(getProcessId(), getOwner(), crlData);
                        sendNextMessage(MessageLoopThreadType.DATABASE, insertCrlRequest);

                        break;
                    } catch (Throwable e) {
                        logger.error(e.getMessage(), e);
                        result = ResultType.BAD_CRL_STRUCTURE;
                        error = e.toString();
                        msgProcessNotification();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                case insertCrl_response: {
                    InsertCrlResponse insertCrlResponse = (InsertCrlResponse) msg;
                    if (insertCrlResponse.getCode() == MessageCode.OK) {
                        result = ResultType.CRL_SAVED;
                        error = "";
                    } else {
                        result = ResultType.DATABASE_ERROR;
                        // DATABASE_ERROR carries only the response text, without the code.
                        error = insertCrlResponse.getText();
                    }

                    msgProcessNotification();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }

                default: {
                }
            }

            // Unrecognised message types keep the process running.
            return MessageProcessExecutionStatus.IN_PROCESS;
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);

            result = ResultType.BAD_CRL_STRUCTURE;
            error = e.toString();

            msgProcessNotification();
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
