/*
 * Drives signing for PDF, ASiC-E and ASiC-S requests. startSigning stores the request, prepares
 * the documents and creates the signer. If the request carries a hash, those bytes are used
 * directly as the signature value. Otherwise a token request goes to the SIGNER_TOKEN thread, and
 * the later signDataToken_response is handled by signWithToken. Both paths end in signAndRespond,
 * which embeds the signature, optionally adds a timestamp and reports the result; the fields set
 * in startSigning must exist before the token response arrives.
 */
package app.signing;

import app.digest.DigestedContent;
import app.dss.DataToSignFactory;
import app.dss.DssDocumentConverter;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.signing.contract.SigningRequestData;
import app.signing.pdf.SignDocumentPdfResponse;
import app.signing.token.SignDataTokenRequest;
import app.signing.token.SignDataTokenResponse;
import signing.DocumentSigner;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.qsignentity.QsignInterface.AddSignatureTsProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.AddSignatureTsRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.QsignInterfaceThreadPool;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.TsServiceResult;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.collect.ImmutableMap;

import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignDocumentProcess extends ReportingOperationProcess {
    private static final XLogger log = XLoggerFactory.getXLogger(SignDocumentProcess.class);

    /**
     * Kept from startSigning because the token response handled later carries no request data,
     * while signAndRespond needs the timestamp flag and options.
     */
    private SigningRequestData request;

    private List<DSSDocument> documents;

    private DocumentSigner dataToSignBuilder;

    /**
     * All three signing request types share startSigning; only the token response takes the second
     * path.
     */
    private final Map<MessageType, MessageOperation> operations = ImmutableMap.of(
            MessageType.signDocumentPdf_request, MessageOperation.create(input -> startSigning((SigningRequestData) input)),
            MessageType.signDocumentAsice_request, MessageOperation.create(input -> startSigning((SigningRequestData) input)),
            MessageType.signDocumentAsics_request, MessageOperation.create(input -> startSigning((SigningRequestData) input)),
            MessageType.signDataToken_response, MessageOperation.create(input -> signWithToken((SignDataTokenResponse) input))
    );

    public SignDocumentProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    @Override
    protected ResponseMessage generateEmptyResponse() {
        return new SignDocumentPdfResponse(idForResponse, getOwner(), null);
    }

    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {
        return operations;
    }

    private MessageProcessExecutionStatus startSigning(SigningRequestData signingRequest) {
        this.request = signingRequest;
        Stream<DocumentInfo> stream = signingRequest.getDocuments().stream();
        // Documents are loaded and eform-converted only when no hash is supplied; with a hash they
        // are used as received. The loader runs before the eform check.
        if (signingRequest.getHash() == null) {
            stream = stream.map(DocumentConverter::convertDocument)
                    .map(DocumentConverter::convertEformXml);
        }
        // The stream is lazy, so both conversions actually run here; a QSignRuntimeException from
        // them is not caught in this method.
        documents = stream.map(DssDocumentConverter::toDssDocument).collect(Collectors.toList());
        dataToSignBuilder = DataToSignFactory.createSigner(signingRequest);
        if (signingRequest.getHash() != null) {
            // The supplied bytes are taken as a finished RSA-SHA256 signature value, not as a
            // digest still to be signed.
            SignatureValue signatureValue = new SignatureValue(SignatureAlgorithm.RSA_SHA256, signingRequest.getHash());
            return signAndRespond(signatureValue);
        } else {
            // DigestedContent pairs the converted documents with the signer, so the token side can
            // derive what to sign; the process id is passed so the response can be addressed to
            // this process.
            SignDataTokenRequest req = new SignDataTokenRequest(getProcessId(), this.getOwner(),
                    new DigestedContent(documents, dataToSignBuilder), request.getSignerInfo());
            return sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, req);
        }
    }

    private MessageProcessExecutionStatus signWithToken(SignDataTokenResponse response) {
        // Token bytes are likewise treated as an RSA-SHA256 signature over the same documents
        // prepared in startSigning.
        SignatureValue signatureValue = new SignatureValue(SignatureAlgorithm.RSA_SHA256, response.getToken());
        return signAndRespond(signatureValue);
    }

    private MessageProcessExecutionStatus signAndRespond(SignatureValue signatureValue) {
        try {
            DSSDocument signedDocument = dataToSignBuilder.signDocument(documents, signatureValue);
            SignResultData signResult = new SignResultData();
            // The whole signed document is read into memory as the result bytes.
            signResult.setSignedData(Utils.toByteArray(signedDocument.openStream()));
            signResult.setDocumentName(signedDocument.getName());
            signResult.setResult(SignResult.OK);
            if (request.isTimestamped()) {
                // waitForMsgProcessNotification blocks this thread until the enqueued timestamp
                // request has been processed by the interface pool.
                AddSignatureTsProcess tsProcess = new AddSignatureTsProcess(null);
                AddSignatureTsRequest addSignatureTsRequest = new AddSignatureTsRequest(tsProcess, signResult.getDocumentName(),
                        signResult.getSignedData(), request.getOptions(), null);
                try {
                    QsignInterfaceThreadPool.takeMessage().enqueue(addSignatureTsRequest);
                    tsProcess.waitForMsgProcessNotification();
                    TsServiceResult tsSignResult = QsignWebService.toTsServiceResult(tsProcess);
                    // A non-OK timestamp result is reported with its name as text; on OK the
                    // timestamped bytes replace the signed data, and the document name stays the
                    // same.
                    if (!TsServiceResult.AddTsResult.OK.equals(tsSignResult.getResult())) {
                        return reportError(MessageCode.UNABLE_TO_ADD_TIMESTAMP, tsSignResult.getResult().toString());
                    }
                    signResult.setSignedData(tsSignResult.getData());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    return reportError(MessageCode.UNABLE_TO_ADD_TIMESTAMP, e);
                }
            }
            return reportSuccess(new SignDocumentResponse(idForResponse, getOwner(), signResult));
        } catch (Throwable e) {
            return reportError(MessageCode.PROCESS_EXCEPTION, e);
        }
    }
}
