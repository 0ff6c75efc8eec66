/*
 * Handles digest-calculation requests for single-PDF and ASiC-E signing data. The operations map
 * sends both request types to calculateDigest. That method builds a signer from the request,
 * converts the documents to DSS form and asks the signer for the data to be signed. It then
 * digests those bytes and reports them in a success response. generateEmptyResponse supplies a
 * response whose result data is null.
 */
package app.signing;

import app.dss.DataToSignFactory;
import app.dss.DssDocumentConverter;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.signing.asice.AsiceSigningData;
import app.signing.contract.MultiDocumentSigningData;
import app.signing.pdf.SinglePdfSigningData;
import signing.DocumentSigner;
import jallevik.PolicyUtils;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.CalculateHashResult;
import com.brisarex.qsign.web.sign.CalculateHashResultData;
import com.google.common.collect.ImmutableMap;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.ToBeSigned;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CalculateDigestDocumentProcess extends ReportingOperationProcess {
    private static final XLogger log = XLoggerFactory.getXLogger(CalculateDigestDocumentProcess.class);

    /**
     * Set on each calculateDigest call from the incoming request data, together with documents.
     */
    private DocumentSigner dataToSignBuilder;

    private List<DSSDocument> documents;

    /**
     * Both request types share one method; the cast picks the data class, so a request whose
     * payload is not of that class fails with ClassCastException.
     */
    private final Map<MessageType, MessageOperation> operations = ImmutableMap.of(
            MessageType.calculateDigestPdf_request, MessageOperation.create(input -> calculateDigest((SinglePdfSigningData) input)),
            MessageType.calculateDigestAsice_request, MessageOperation.create(input -> calculateDigest((AsiceSigningData) input))
    );

    public CalculateDigestDocumentProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    @Override
    protected ResponseMessage generateEmptyResponse() {
        return new CalculateDigestResponse(idForResponse, getOwner(), null);
    }

    @Override
    protected Map<MessageType, MessageOperation> getSupportedOperations() {
        return operations;
    }

    private MessageProcessExecutionStatus calculateDigest(MultiDocumentSigningData data) {
        // DataToSignFactory picks the signer from the request data, so the signature format
        // follows the request rather than the message type.
        this.dataToSignBuilder = DataToSignFactory.createSigner(data);
        this.documents = data.getDocuments().stream().map(DssDocumentConverter::toDssDocument).collect(Collectors.toList());
        // The data to sign covers the whole converted list at once; its raw bytes go through
        // PolicyUtils.computeDigest and the digest is sent back with result OK and an empty
        // message.
        ToBeSigned signed = dataToSignBuilder.getDataToSign(documents);
        CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(),
                new CalculateHashResultData(CalculateHashResult.OK, "", PolicyUtils.computeDigest(signed.getBytes())));
        // The response starts with code OK from its constructor; code and text are still set here
        // before it is reported.
        response.setCode(MessageCode.OK);
        response.setText("");
        return reportSuccess(response);
    }

}
