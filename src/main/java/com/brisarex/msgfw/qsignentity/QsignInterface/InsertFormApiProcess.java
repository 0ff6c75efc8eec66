/*
 * Stores a form archive as database records and waits until every write is confirmed. The
 * insertForm_qseRequest bytes are opened as a FormPackageArchive. Each package that did not fail
 * sends one schema insert and one transformation insert per transformation to the DATABASE thread,
 * all marked Approved. savedCount and expectedCount persist across runMsg calls: each OK insert
 * response adds one to savedCount, and the process finishes as SAVED once savedCount reaches
 * expectedCount. The first non-OK response ends the process at once with DATABASE_ERROR.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import database.InsertXmlSchemaRequest;
import database.InsertXmlSchemaResponse;
import database.InsertXmlTransformationRequest;
import database.InsertXmlTransformationResponse;

import com.brisarex.common.FormPackage;
import com.brisarex.common.FormPackageArchive;
import com.brisarex.common.Transformation;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.database.enums.FormStatusEnum;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class InsertFormApiProcess extends ResultProcess<InsertFormApiProcess.InsertFormResult> {
    private static final XLogger logger = XLoggerFactory.getXLogger(InsertFormApiProcess.class);
    /**
     * Kept so finishSaved can report the errors of packages that failed.
     */
    private FormPackageArchive formPackage;
    private int savedCount = 0;
    /**
     * The total number of insert responses to wait for. For example, two valid packages with two
     * and zero transformations give (1+2)+(1+0) = 4, so the fourth OK response finishes the
     * process.
     */
    private int expectedCount = 0;

    public class InsertFormResult {
        private final ResultType resultType;

        public InsertFormResult(ResultType resultType) {
            this.resultType = resultType;
        }

        public ResultType getResultType() {
            return resultType;
        }
    }

    public enum ResultType {
        SAVED, PARTLY_SAVED, BAD_STRUCTURE, DATABASE_ERROR, ERROR
    }

    public InsertFormApiProcess(EntityThread ownerThread) {
        super(ownerThread);
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case insertForm_qseRequest: {
                    savedCount = 0;
                    expectedCount = 0;
                    byte[] form;

                    form = ((InsertFormRequest) msg).getForm();
                    try {
                        formPackage = new FormPackageArchive(form);

                        // An archive with no packages at all and one whose packages all failed are
                        // both BAD_STRUCTURE; only the second adds describeErrors to the error.
                        if (formPackage.getPackages().size() == 0) {
                            result = new InsertFormResult(ResultType.BAD_STRUCTURE);
                            error = "Incorrect package. ";
                            msgProcessNotification();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }

                        if (formPackage.countValid() == 0) {
                            result = new InsertFormResult(ResultType.BAD_STRUCTURE);
                            error = "No correct package\r\n" + formPackage.describeErrors();
                            msgProcessNotification();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }

                        for (FormPackage pkg : formPackage.getPackages()) {
                            // Failed packages send nothing and add nothing to expectedCount; their
                            // errors come out later through finishSaved.
                            if (pkg.isFailed())
                                continue;
                            // one schema response plus one response per transformation, summed over all packages
                            expectedCount += 1 + pkg.getTransformations().size();
                            InsertXmlSchemaRequest insertXsdRequest = new InsertXmlSchemaRequest(getProcessId(), getOwner(),
                                    pkg.getSchemaUri(), pkg.getSchemaBytes(), pkg.getFormName(), FormStatusEnum.Approved);
                            sendNextMessage(MessageLoopThreadType.DATABASE, insertXsdRequest);

                            for (Transformation transformation : pkg.getTransformations()) {
                                InsertXmlTransformationRequest insertXslRequest = new InsertXmlTransformationRequest(
                                        getProcessId(), getOwner(),
                                        pkg.getTransformUri(), transformation.getContent(),
                                        pkg.getFormName(), FormStatusEnum.Approved, transformation.getOutputFormat());
                                sendNextMessage(MessageLoopThreadType.DATABASE, insertXslRequest);
                            }
                        }

                        break;
                    } catch (Throwable e) {
                        logger.error(e.getMessage(), e);
                        result = new InsertFormResult(ResultType.BAD_STRUCTURE);
                        error = e.toString();
                        msgProcessNotification();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                case insertXmlSchema_response: {
                    InsertXmlSchemaResponse insertXsdResponse = (InsertXmlSchemaResponse) msg;
                    if (insertXsdResponse.getCode() == MessageCode.OK) {
                        savedCount++;
                        // Schema and transformation responses add to the same counter, so the
                        // order in which they arrive does not matter.
                        if (savedCount == expectedCount) {
                            finishSaved();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                    } else {
                        // The first failed insert ends the process; the error is the code, a space
                        // and the response text.
                        result = new InsertFormResult(ResultType.DATABASE_ERROR);
                        error = insertXsdResponse.getCode() + " " + insertXsdResponse.getText();
                        msgProcessNotification();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;
                }

                case insertXmlTransformation_response: {
                    InsertXmlTransformationResponse insertXslResponse = (InsertXmlTransformationResponse) msg;
                    if (insertXslResponse.getCode() == MessageCode.OK) {
                        savedCount++;
                        if (savedCount == expectedCount) {
                            finishSaved();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                        break;
                    } else {
                        result = new InsertFormResult(ResultType.DATABASE_ERROR);
                        error = insertXslResponse.getCode() + " " + insertXslResponse.getText();
                        msgProcessNotification();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                }

                default: {
                }
            }

            return MessageProcessExecutionStatus.IN_PROCESS;
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            result = new InsertFormResult(ResultType.ERROR);
            error = e.toString();
            msgProcessNotification();
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }

    /**
     * Reports SAVED even when some packages failed, and in that case error lists those failures
     * from describeErrors; when there are no failures, error is not assigned here.
     */
    private void finishSaved() {
        this.result = new InsertFormResult(ResultType.SAVED);
        if (formPackage.hasErrors())
            error = formPackage.describeErrors();
        msgProcessNotification();
    }
}
