/*
 * Looks up a stored document by URI using up to two database queries. The request's document id is
 * kept in uri and sent first as a transformation lookup. Only if that lookup returns no preferred
 * transformation is the same uri sent as a schema lookup. Every terminal path goes through
 * finishWithResult, which sets result and error and calls msgProcessNotification before runMsg
 * returns FINAL_RUN; intermediate steps return IN_PROCESS.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;
import database.SelectXsltResponse;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.database.entity.Xslt;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRelatedDocumentApiProcess extends ResultProcess<GetRelatedDocumentApiProcess.GetRelatedDocumentResult> {
    private static final Logger logger = LoggerFactory.getLogger(GetRelatedDocumentApiProcess.class);

    public GetRelatedDocumentApiProcess(EntityThread owner) {
        super(owner);
    }
    /**
     * Kept between messages because the schema lookup after an empty transformation reply reuses
     * it; only the initial request sets it.
     */
    private String uri;

    /**
     * Pairs the outcome code with the retrieved bytes; document is null whenever resultType is not
     * RETRIEVED.
     */
    public class GetRelatedDocumentResult {
        private ResultType resultType;
        private final byte[] document;

        public GetRelatedDocumentResult(ResultType resultType, byte[] document) {
            this.resultType = resultType;
            this.document = document;
        }
    }

    public enum ResultType {
        RETRIEVED, INVALID_URI, DATABASE_ERROR, ERROR, NOT_FOUND
    }

    /**
     * The error is an empty string on both RETRIEVED paths and on NOT_FOUND.
     */
    private void finishWithResult(ResultType resultType, byte[] document, String error) {
        this.result = new GetRelatedDocumentResult(resultType, document);
        this.error = error;
        this.msgProcessNotification();
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case getRelatedDocument_qseRequest: {
                    GetRelatedDocumentRequest getRelatedDocumentRequest = (GetRelatedDocumentRequest) msg;

                    uri = getRelatedDocumentRequest.getDocumentId();
                    // isEmpty is true for null and "" but not for whitespace, so " " goes on to
                    // the database lookup.
                    if (StringUtils.isEmpty(uri)) {
                        String uriError = "URI cannot be empty";
                        logger.error(uriError);
                        finishWithResult(ResultType.INVALID_URI, null, uriError);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }

                    // A failure while building or sending the lookup ends with ERROR and the
                    // exception message, which may be null.
                    try {
                        SelectXmlTransformationRequest selectXmlTransformationRequest = new SelectXmlTransformationRequest(getProcessId(), getOwner(), uri);
                        sendNextMessage(MessageLoopThreadType.DATABASE, selectXmlTransformationRequest);
                        break;
                    } catch (Throwable e) {
                        logger.error(e.getMessage(), e);
                        finishWithResult(ResultType.ERROR, null, e.getMessage());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                case selectXmlTransformation_response: {
                    SelectXsltResponse selectXsltResponse = (SelectXsltResponse) msg;
                    if (selectXsltResponse.getCode() == MessageCode.OK) {
                        Xslt xslt = selectXsltResponse.getPreferredXslt();
                        // A missing preferred transformation does not end the process: the same
                        // uri is tried as a schema, so a uri that names only a schema takes two
                        // database round trips.
                        if (xslt == null) {
                            SelectXmlSchemaRequest selectXmlSchemaRequest = new SelectXmlSchemaRequest(getProcessId(), getOwner(), uri);
                            sendNextMessage(MessageLoopThreadType.DATABASE, selectXmlSchemaRequest);
                            break;
                        } else {
                            finishWithResult(ResultType.RETRIEVED, xslt.getValue(), "");
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                    } else {
                        // The error text is the response code, a space, then the response text.
                        finishWithResult(ResultType.DATABASE_ERROR, null, selectXsltResponse.getCode() + " " + selectXsltResponse.getText());
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                case selectXmlSchema_response: {
                    SelectXmlSchemaResponse selectXmlSchemaResponse = (SelectXmlSchemaResponse) msg;
                    if (selectXmlSchemaResponse.getCode() == MessageCode.OK) {
                        // A missing schema, or one with a null value, counts as NOT_FOUND with an
                        // empty error rather than as a database error.
                        if(selectXmlSchemaResponse.getXsd() != null && selectXmlSchemaResponse.getXsd().getValue() != null) {
                            finishWithResult(ResultType.RETRIEVED, selectXmlSchemaResponse.getXsd().getValue(), "");
                        }
                        else {
                            finishWithResult(ResultType.NOT_FOUND, null, "");
                        }
                    } else {
                        finishWithResult(ResultType.DATABASE_ERROR, null, selectXmlSchemaResponse.getCode() + " " + selectXmlSchemaResponse.getText());
                    }

                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
            }

            // Other message types are ignored and the process stays running.
            return MessageProcessExecutionStatus.IN_PROCESS;

        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            finishWithResult(ResultType.ERROR, null, e.getMessage());
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
