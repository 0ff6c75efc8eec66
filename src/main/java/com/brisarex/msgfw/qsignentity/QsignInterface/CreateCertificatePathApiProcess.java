/*
 * Drives one certificate-path request through the message loop in two steps. The first message,
 * createCertificatePath_qseRequest, becomes a CertificatePathVerifyRequest sent to the
 * CERTIFICATE_PATH thread, and runMsg returns IN_PROCESS. The later
 * createAndVerifyCertificatePath_response sets result and error, calls msgProcessNotification and
 * returns FINAL_RUN. Callers read the outcome through getResultType, getErrorMessage and
 * getCertificatePaths, which expose state inherited from ResultProcess plus the path list kept
 * here.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.certpath.CertificatePathVerifyRequest;
import app.certpath.CertificatePathVerifyResponse;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateCertificatePathApiProcess extends ResultProcess<CreateCertificatePathApiProcess.ResultType> {

    private static final Logger logger = LoggerFactory.getLogger(CreateCertificatePathApiProcess.class);
    /**
     * Set only from an OK response and null until then; it can still be null if that response
     * carried no paths.
     */
    private List<CertificatePathValidator> certificatePaths;

    public enum ResultType {
        OK, CERTIFICATE_PATH_CREATED, CERTIFICATE_PATH_NOT_FOUND, BAD_CERTIFICATE_STRUCTURE, DATABASE_ERROR, ERROR
    }

    public CreateCertificatePathApiProcess(EntityThread ownerThread) {
        super(ownerThread);
    }

    // QsignWebService.createCertificatePath reads the result and the error under these names
    public ResultType getResultType() {
        return getResult();
    }

    /**
     * On success this holds the path listing built in runMsg rather than an error text; on failure
     * it holds the response text or the thrown exception's toString.
     */
    public String getErrorMessage() {
        return getError();
    }

    public List<CertificatePathValidator> getCertificatePaths() {
        return certificatePaths;
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case createCertificatePath_qseRequest: {
                    CreateCertificatePathRequest createCertificatePathRequest = (CreateCertificatePathRequest) msg;

                    // Copies the certificate, date and verify source type from the caller's
                    // request and tags the new request with this process's id and owner thread.
                    CertificatePathVerifyRequest createCertificatePathRequestNext = new CertificatePathVerifyRequest(this.getProcessId(), this.getOwner(), createCertificatePathRequest.getCertificate(), createCertificatePathRequest.getDate(), createCertificatePathRequest.getVerifySourceType(), false);

                    // The break reaches the IN_PROCESS return, so the process keeps waiting for
                    // the path thread's response.
                    sendNextMessage(MessageLoopThreadType.CERTIFICATE_PATH, createCertificatePathRequestNext);
                    break;
                }
                case createAndVerifyCertificatePath_response: {
                    CertificatePathVerifyResponse certificatePathVerifyResponse = (CertificatePathVerifyResponse) msg;

                    // On OK the result ends as OK and error holds a readable listing. For example,
                    // path 0 with one certificate yields "\nPath number: 0 finalStatus: <status>\n
                    // Certificate: <subject>", and the lines for path 1 follow.
                    if (certificatePathVerifyResponse.getCode() == MessageCode.OK) {

                        error = "";
                        result = ResultType.CERTIFICATE_PATH_CREATED;
                        this.certificatePaths = certificatePathVerifyResponse.getCertificatePaths();

                        // A null path list leaves the listing empty, but the result is still OK.
                        if (certificatePathVerifyResponse.getCertificatePaths() != null) {
                            for (int i = 0; i < certificatePathVerifyResponse.getCertificatePaths().size(); i++) {
                                error += "\nPath number: " + i + " finalStatus: " + certificatePathVerifyResponse.getCertificatePaths().get(i).getStatus();
                                for (int j = 0; j < certificatePathVerifyResponse
                                        .getCertificatePaths().get(i).getCertificateInfos().size(); j++) {
                                    // An entry without a certificate or a CRL holder adds no line
                                    // for it, so each entry adds zero, one or two lines.
                                    if (certificatePathVerifyResponse
                                            .getCertificatePaths().get(i).getCertificateInfos().get(j).getCertificate() != null) {
                                        error += "\n Certificate: " + certificatePathVerifyResponse.getCertificatePaths().get(i).getCertificateInfos().get(j).getCertificate().getSubject().toString();
                                    }
                                    if (certificatePathVerifyResponse
                                            .getCertificatePaths().get(i).getCertificateInfos().get(j).getCrlHolder() != null) {
                                        error += "\n CRL: " + certificatePathVerifyResponse.getCertificatePaths().get(i).getCertificateInfos().get(j).getCrlHolder().getIssuer().toString();
                                    }
                                }

                            }
                        }

                        result = ResultType.OK;
                    } else if (certificatePathVerifyResponse.getCode() == MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH) {
                        result = ResultType.CERTIFICATE_PATH_NOT_FOUND;
                        error = certificatePathVerifyResponse.getText();
                    } else {
                        result = ResultType.ERROR;
                        error = certificatePathVerifyResponse.getText();
                    }

                    msgProcessNotification();
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
            }

            // Message types other than the two handled ones leave the state untouched and keep the
            // process running.
            return MessageProcessExecutionStatus.IN_PROCESS;

        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            result = ResultType.ERROR;
            error = e.toString();
            msgProcessNotification();
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }
}
