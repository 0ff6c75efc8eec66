/*
 * Stores one signature policy in two steps. The request message parses the policy bytes into
 * SignaturePolicy2, sends an insert to the database thread and returns IN_PROCESS. The
 * insertPolicy_response then sets the result from the reply code. Every ending path sets result
 * and error, calls msgProcessNotification and returns FINAL_RUN.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import database.InsertPolicyRequest;
import database.InsertPolicyResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertSignaturePolicyApiProcess extends ResultProcess<InsertSignaturePolicyApiProcess.ResultType>
{
    /**
     * Outcome set on the inherited result field: SAVED on an OK reply, BAD_STRUCTURE when the
     * inner try throws, and DATABASE_ERROR on a non-OK reply or any other throwable.
     */
    public enum ResultType
    {
        SAVED, BAD_STRUCTURE, DATABASE_ERROR
    }

    private static final Logger logger = LoggerFactory.getLogger(InsertSignaturePolicyApiProcess.class);

    public InsertSignaturePolicyApiProcess(EntityThread owner) {
        super(owner);
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message message)
    {
        try
        {
            switch(message.getMessageType())
            {
                case insertSignaturePolicy_qseRequest:
                {
                    byte[] policyBytes = ((InsertSignaturePolicyRequest)message).getPolicy();
                    try
                    {
                        // Anything thrown while parsing the policy, building the request or
                        // sending it lands in the inner catch and is reported as BAD_STRUCTURE.
                        InsertPolicyRequest insertRequest = new InsertPolicyRequest(getProcessId(), getOwner(), new SignaturePolicy2(policyBytes));
                        sendNextMessage(MessageLoopThreadType.DATABASE, insertRequest);
                        // break leaves the switch, so the method returns IN_PROCESS and the
                        // process waits for the database reply.
                        break;
                    }
                    catch(Throwable e)
                    {
                        logger.error(e.getMessage(), e);
                        result = ResultType.BAD_STRUCTURE;
                        error = e.toString();
                        msgProcessNotification();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }
                case insertPolicy_response:
                {
                    InsertPolicyResponse insertPolicyResponse = (InsertPolicyResponse)message;
                    if(insertPolicyResponse.getCode() == MessageCode.OK)
                    {
                        result = ResultType.SAVED;
                        error = "";
                    }
                    else
                    {
                        result = ResultType.DATABASE_ERROR;
                        error = insertPolicyResponse.getText();
                    }
                    msgProcessNotification();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
            }
            // Message types other than the two cases also reach here and leave the process running
            // unchanged.
            return MessageProcessExecutionStatus.IN_PROCESS;
        }
        catch(Throwable throwable)
        {
            // Any failure outside the inner try, such as a failed cast of the reply, is reported
            // as DATABASE_ERROR.
            logger.error(throwable.getMessage(), throwable);
            result = ResultType.DATABASE_ERROR;
            error = throwable.toString();
            msgProcessNotification();
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
