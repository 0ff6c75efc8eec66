/*
 * Verifies one signed container as a chain of messages. On the request it either forwards detached
 * or external data to raw verification, or detects the container type and sends the parsed
 * container to the matching component. Detection tries the declared MIME type first, then probes
 * each parser in turn. A component's report may list embedded documents; each one flagged as an
 * ISVS container is sent for XDC verification one at a time, and the result is stored on that
 * document. When none remain, startProcess applies the configured document checks, finalizes the
 * report and enqueues one VerifySignatureResponse to the requester. Across these calls the fields
 * report, containerType, documents, currentDocument and validationAlgorithm carry state.
 */
package signverify;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import com.brisarex.document.ValidationResult;
import com.brisarex.model.document.DocumentContentValidationAlgorithmEnum;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.ValidationReport.ResultType;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.web.common.ContainerType;

import app.asic.AsicContainerBase;
import app.asics.AsicsContainer;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.quavirio.QuaviRioRequest;
import app.quavirio.QuaviRioResponse;
import app.signer.info.SignatureValidators;
import app.verify.document.DocumentValidation;
import app.verify.xdc.XdcVerifyRequest;
import app.verify.xdc.XdcVerifyResponse;
import app.verify2.XadesVerifyRequest;
import app.verify2.XadesVerifyResponse;
import verify.asic.BelneNixRequest;
import verify.asic.BelneNixResponse;
import verify.raw.RawVerifyRequest;
import pdf.PdfSignatureParser;
import zip.ZipArchive;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifySignatureProcess extends VerifyProcessBase {
    private static final Logger logger = LoggerFactory.getLogger(VerifySignatureProcess.class);

    /**
     * Stays Implicit unless a send method records the detected container; it is returned in the
     * final response.
     */
    private ContainerType containerType = ContainerType.Implicit;
    private DocumentContentValidationAlgorithmEnum validationAlgorithm;
    /**
     * Documents already sent for XDC verification, so that sendNextDocument does not send the same
     * one twice.
     */
    private final List<SignedDocument> documents = new LinkedList<>();
    /**
     * The document whose XDC response is awaited; handleXdcResponse writes its results here.
     */
    private SignedDocument currentDocument = null;

    public VerifySignatureProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    /**
     * Finishes the process. It needs report and validationAlgorithm to be set, because
     * validateDocuments and validateResults both dereference them. It always returns FINAL_RUN,
     * and code becomes the response code, for example a component's error code.
     */
    public MessageProcessExecutionStatus startProcess(MessageCode code) {
        validateDocuments();

        report.validateResults();

        final VerifySignatureResponse result = new VerifySignatureResponse(processId, getOwner(), report, containerType);
        result.setCode(code);
        owner.enqueue(result);

        return MessageProcessExecutionStatus.FINAL_RUN;
    }

    /**
     * Detects the container by its declared MIME type. It returns true only when the parser for
     * that type succeeded and a component request was sent. A null MIME type, an unrecognized one,
     * or a failed parse returns false, so runMsg falls back to probing.
     */
    public boolean verifyWithContainerType(VerifySignatureRequest request) {
        final String mimetype = request.getMimeType();
        if (mimetype == null) {
            return false;
        }

        switch (Mimetypes.resolveMimetype(mimetype)) {
            case "application/pdf": {
                final PdfSignatureParser sign = SignatureValidators.parsePades(request.getContainerData());
                final boolean finded = sign != null;
                if (finded) {
                    sendPdfRequest(sign, request);
                }
                return finded;
            }
            case "application/vnd.etsi.asic-e+zip": {
                final AsicContainerBase sign = SignatureValidators.parseAsice(request.getMimeType(), request.getContainerData());
                final boolean finded = sign != null;
                if (finded) {
                    sendAsiceRequest(sign, request);
                }
                return finded;
            }
            case "application/vnd.etsi.asic-s+zip": {
                final AsicsContainer sign = SignatureValidators.parseAsics(request.getMimeType(), request.getContainerData());
                final boolean finded = sign != null;
                if (finded) {
                    sendAsicsRequest(sign, request);
                }
                return finded;
            }
            // All four XML-like types try the SK XAdES parser before the ETSI one, so data
            // accepted by both is verified as XAdES_SK.
            case "application/zepx":
            case "application/x-xades_zep":
            case "application/x-xades_zep_data_signatures":
            case "application/xml": {
                final XadesSkValidator sign2 = SignatureValidators.parseXadesSk(request.getContainerData());
                if (sign2 != null) {
                    sendXadesSkRequest(sign2, request);
                    return true;
                }

                final XadesValidator sign = SignatureValidators.parseXadesEtsi(request.getContainerData());
                final boolean finded = sign != null;
                if (finded) {
                    sendXadesRequest(sign, request);
                }
                return finded;
            }
            case "application/zep":
            case "application/x-zipzepf": {
                final ZipArchive sign = SignatureValidators.parseZep(request.getContainerData());
                final boolean finded = sign != null;
                if (finded) {
                    // The exception is caught in runMsg and becomes an UNSUPPORTED_SIGNATURE_TYPE
                    // report answered with code OK, so no component request is sent.
                    if(sign.countP7sEntries() > 0 && sign.getEmlContent(0) == null){
                        // detached ZEP signature whose external data was not supplied
                        throw new UnsupportedOperationException("Externý podpis ZEP neobsahuje externé dáta na overenie.");
                    }
                    sendZepRequest(sign, request);
                }
                return finded;
            }

            default:
                return false;
        }
    }

    /**
     * Probes the data with every parser in a fixed order: PAdES, ASiC-E, ASiC-S, ZEP, XAdES SK,
     * then XAdES ETSI. The first non-null parse wins. Unlike the MIME switch, ZEP is tried here
     * before both XAdES parsers.
     */
    private boolean verifyWithValidator(VerifySignatureRequest request) {
        final PdfSignatureParser sign = SignatureValidators.parsePades(request.getContainerData());
        if (sign != null) {
            // container PDF
            sendPdfRequest(sign, request);
            return true;
        }

        final AsicContainerBase sign2 = SignatureValidators.parseAsice(request.getMimeType(), request.getContainerData());
        if (sign2 != null) {
            // container ASiCe
            sendAsiceRequest(sign2, request);
            return true;
        }

        final AsicsContainer sign3 = SignatureValidators.parseAsics(request.getMimeType(), request.getContainerData());
        if (sign3 != null) {
            // container ASiCs
            sendAsicsRequest(sign3, request);
            return true;
        }

        final ZipArchive sign4 = SignatureValidators.parseZep(request.getContainerData());
        if (sign4 != null) {
            // container ZEP
            if(sign4.countP7sEntries() > 0 && sign4.getEmlContent(0) == null){
                // detached ZEP signature whose external data was not supplied
                throw new UnsupportedOperationException("Externý podpis ZEP neobsahuje externé dáta na overenie.");
            }

            sendZepRequest(sign4, request);
            return true;
        }

        final XadesSkValidator sign5 = SignatureValidators.parseXadesSk(request.getContainerData());
        if (sign5 != null) {
            //  Xades
            sendXadesSkRequest(sign5, request);
            return true;
        }

        XadesValidator sign6 = SignatureValidators.parseXadesEtsi(request.getContainerData());
        if (sign6 != null) {
            //  Xades
            sendXadesRequest(sign6, request);
            return true;
        }

        return false;
    }

    /**
     * Handles the process's single request and every component reply it triggers. An
     * UnsupportedOperationException ends the process with an UNSUPPORTED_SIGNATURE_TYPE report.
     * Any other Throwable ends it with code PROCESS_EXCEPTION and no report.
     */
    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case verifySignature_request: {
                    final VerifySignatureRequest request = (VerifySignatureRequest) msg;
                    // The final response goes to the request's sender, under the request's
                    // response transaction id.
                    owner = request.getSender();
                    processId = request.getTransactionIdResponse();
                    validationAlgorithm = request.getAlgorithm();

                    // Detached data or the external flag bypasses container detection entirely,
                    // and the whole request is forwarded to raw verification.
                    if (request.getDetachedData() != null || request.isExternal()) {
                        final RawVerifyRequest msgVerify = new RawVerifyRequest(getOwner(), request.getContainerData(), request.getDetachedData(), request.getIssueDate(), request.getData(),
                                request.getExpiryDate(), request.isExternal(),
                                request.getValid(), request.getArchive()
                        );
                        // The outgoing request carries this process's id as its response
                        // transaction id, and each send method below does the same.
                        msgVerify.setTransactionIdResponse(getProcessId());
                        sendNextMessage(msgVerify);
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    if (verifyWithContainerType(request)) {
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    if (verifyWithValidator(request)) {
                        return MessageProcessExecutionStatus.IN_PROCESS;
                    }

                    // Neither MIME dispatch nor probing recognized the data, so the process
                    // answers at once with code OK and an unsupported-type report.
                    report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
                    report.setDescription("Nepodporovaný typ dokumentu. Nebol rozpoznaný pre žiadny validátor.");

                    startProcess(MessageCode.OK);
                    return MessageProcessExecutionStatus.FINAL_RUN;
                }
                // These five component replies all go through handleComponentResult, which reads
                // them through ValidationReportMessage.
                case verifySignaturePdf_response: {
                    return handleComponentResult((QuaviRioResponse) msg);
                }
                case verifySignatureZep_response: {
                    return handleComponentResult((app.verify3.VerifySignatureResponse) msg);
                }
                case verifySignatureASiCs_response: {
                    return handleComponentResult((BelneNixResponse) msg);
                }
                case verifySignatureASiCe_response: {
                    return handleComponentResult((app.belnenix.BelneNixResponse) msg);
                }
                case verifySignatureXades_response: {
                    return handleComponentResult((XadesVerifyResponse) msg);
                }
                // XDC replies only follow a request sent by sendNextDocument, which also set
                // currentDocument.
                case verifyXdc_response: {
                    return handleXdcResponse((XdcVerifyResponse) msg);
                }

                default:
                    // An unknown message type lands in the catch below and is reported as an
                    // unsupported signature type, not as a process exception.
                    throw new UnsupportedOperationException(
                            "VerifySignatureProcess not supported operation. " + msg.toString());
            }
        } catch (UnsupportedOperationException ex) {
            logger.error(ex.getMessage(), ex);
            report = new ValidationReport(ResultType.UNSUPPORTED_SIGNATURE_TYPE);
            report.setDescription(ex.toString());

            startProcess(MessageCode.OK);
            return MessageProcessExecutionStatus.FINAL_RUN;
        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
            // The response carries a null report; the throwable's text goes into the response
            // text.
            final VerifySignatureResponse result = new VerifySignatureResponse(processId, getOwner(), null, containerType);
            result.setCode(MessageCode.PROCESS_EXCEPTION);
            result.setText(t.toString());
            owner.enqueue(result);

            return MessageProcessExecutionStatus.FINAL_RUN;
        }
    }

    /**
     * Adopts the component's report. A non-OK code ends the process and passes that code to the
     * final response; if the component sent no report, a COMPONENT_PROCESS_ERROR report is built.
     * An OK code continues with XDC checks of the report's documents.
     */
    private MessageProcessExecutionStatus handleComponentResult(ValidationReportMessage result) {
        report = result.getReport();
        if (result.getCode() != MessageCode.OK) {
            if (report == null) {
                final String text = result.getText();
                report = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
                report.setDescription(result + " " + result.getCode() + " " + result.getText() + "\r\n" + text);
            }
            return startProcess(result.getCode());
        } else {
            return sendNextDocument();
        }
    }

    /**
     * Stores the schema and transformation info on currentDocument. Under SK_GOV it also sets the
     * document's signature result from the two trust flags, where a null flag counts as false.
     * Then it moves on to the next document.
     */
    private MessageProcessExecutionStatus handleXdcResponse(XdcVerifyResponse result) {
        currentDocument.setVerificationResult(result.getSchemaInfo());
        currentDocument.setSecondaryVerificationResult(result.getTransformationInfo());

        switch (validationAlgorithm) {
            case NONE: {
                break;
            }
            case SK_GOV: {
                if (report.getDocuments() != null) {
                    String message = null;
                    // Error text is attached only when the XDC reply's code is not OK.
                    if (result.getCode() != MessageCode.OK) {
                        message = result.getText() != null ? result.getText() : null;
                    }
                    // Example: schemaTrusted true and transformationTrusted null give
                    // ValidationResult(true, false, message). Because the signature is now set,
                    // validateDocuments will not run DocumentValidation on this document.
                    currentDocument.setSignature(
                            new ValidationResult(
                                    result.getSchemaTrusted() == null ? false : result.getSchemaTrusted(),
                                    result.getTransformationTrusted() == null ? false : result.getTransformationTrusted(),
                                    message));
                }
                break;
            }
            default:
                // Only NONE and SK_GOV are handled; any other algorithm throws and becomes an
                // unsupported-type report.
                throw new UnsupportedOperationException();
        }

        return sendNextDocument();
    }

    /**
     * Under SK_GOV, every report document still lacking a signature result is validated with
     * DocumentValidation. Documents that have both XDC results then get their validity lowered by
     * those results. Under NONE the report is left unchanged.
     */
    private void validateDocuments() throws UnsupportedOperationException {
        switch (validationAlgorithm) {
            case NONE: {
                break;
            }
            case SK_GOV: {
                if (report.getDocuments() != null) {
                    for (final SignedDocument doc : report.getDocuments()) {
                        // validacia len ak este nebola vykonana
                        if (doc.getSignature() == null) {
                            doc.setSignature(DocumentValidation.validate(doc));
                        }

                        // Only documents that went through XDC verification have both results.
                        if (doc.getVerificationResult() != null && doc.getSecondaryVerificationResult() != null) {
                            String message = null;
                            // isValid starts true, and any null or false flag clears it. message
                            // keeps only the last failing check, because each later assignment
                            // overwrites it. Example: schema valid false and transformation not
                            // found leave isValid false and the message "Unable to find
                            // transformation".
                            boolean isValid = true;
                            if (doc.getVerificationResult().isValid() == null) {
                                isValid = false;
                            } else {
                                if (!doc.getVerificationResult().isValid()) {
                                    isValid = false;
                                    message = "Invalid schema digest";
                                }
                            }
                            if (doc.getVerificationResult().isWellFormed() == null) {
                                isValid = false;
                            } else {
                                if (!doc.getVerificationResult().isWellFormed()) {
                                    isValid = false;
                                    message = "Schema not trusted";
                                }
                            }
                            if (doc.getSecondaryVerificationResult().isValid() == null) {
                                isValid = false;
                            } else {
                                if (!doc.getSecondaryVerificationResult().isValid()) {
                                    isValid = false;
                                    message = "Invalid transformation digest";
                                }
                            }
                            if (doc.getSecondaryVerificationResult().isWellFormed() == null) {
                                isValid = false;
                            } else {
                                if (!doc.getSecondaryVerificationResult().isWellFormed()) {
                                    isValid = false;
                                    message = "Transformation not trusted";
                                }
                            }
                            // Both not-found checks only set the message and leave isValid
                            // untouched; because they come last, their text wins.
                            if (doc.getVerificationResult().isFound() == null || !doc.getVerificationResult().isFound()) {
                                message = "Unable to find schema";
                            }
                            if (doc.getSecondaryVerificationResult().isFound() == null || !doc.getSecondaryVerificationResult().isFound()) {
                                message = "Unable to find transformation";
                            }
                            if (message != null) {
                                doc.getSignature().appendMessage(message);
                            }
                            // The AND means these checks can lower an existing validity but never
                            // raise it.
                            doc.getSignature().setValid(doc.getSignature().isValid() && isValid);
                        }

                    }
                }
                break;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Each send method builds the component's request from the parsed container plus the original
     * request's dates, data and flags. It tags the request, records containerType before sending,
     * and sends it.
     */
    private void sendZepRequest(ZipArchive zipArchive, VerifySignatureRequest request) {
        final app.verify3.VerifySignatureRequest msgVerify = new app.verify3.VerifySignatureRequest(
                getOwner(),
                zipArchive, request.getIssueDate(), request.getData(), request.getExpiryDate(),
                request.getValid(), request.getArchive());
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.ZEP_SK;
        sendNextMessage(msgVerify);
    }

    private void sendXadesRequest(XadesValidator signXades, VerifySignatureRequest request) {
        final XadesVerifyRequest msgVerify = new XadesVerifyRequest(getOwner(), signXades,
                request.getIssueDate(), request.getData(), request.getExpiryDate(),
                request.getValid(), request.getArchive()
        );
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.XAdES_ETSI;
        sendNextMessage(msgVerify);
    }

    /**
     * Both XAdES variants use the same request class; only the recorded containerType differs.
     */
    private void sendXadesSkRequest(XadesSkValidator signXades, VerifySignatureRequest request) {
        final XadesVerifyRequest msgVerify = new XadesVerifyRequest(getOwner(), signXades,
                request.getIssueDate(), request.getData(), request.getExpiryDate(),
                request.getValid(), request.getArchive()
        );
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.XAdES_SK;
        sendNextMessage(msgVerify);
    }


    private void sendAsicsRequest(AsicsContainer container, VerifySignatureRequest request) {
        final BelneNixRequest msgVerify = new BelneNixRequest(getOwner(), container,
                request.getIssueDate(), request.getData(), request.getExpiryDate(),
                request.getValid(), request.getArchive());
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.ASiCs;
        sendNextMessage(msgVerify);
    }

    /**
     * ASiC-E uses a request class with the same simple name as ASiC-S but from another package, so
     * its name is fully qualified here.
     */
    private void sendAsiceRequest(AsicContainerBase container, VerifySignatureRequest request) {
        final app.belnenix.BelneNixRequest msgVerify = new app.belnenix.BelneNixRequest(getOwner(), container,
                request.getIssueDate(), request.getData(), request.getExpiryDate(),
                request.getValid(), request.getArchive());
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.ASiCe;
        sendNextMessage(msgVerify);
    }

    /**
     * The PDF request also carries the MIME type, and takes the expiry date before the data,
     * unlike the other requests.
     */
    private void sendPdfRequest(PdfSignatureParser pdf, VerifySignatureRequest request) {
        final QuaviRioRequest msgVerify = new QuaviRioRequest(getOwner(), pdf, request.getMimeType(),
                request.getIssueDate(), request.getExpiryDate(),
                request.getData(),
                request.getValid(), request.getArchive());
        msgVerify.setTransactionIdResponse(getProcessId());
        this.containerType = ContainerType.PAdES;
        sendNextMessage(msgVerify);
    }

    /**
     * Scans the report's documents in order and sends the first one that is not yet sent and is
     * flagged as an ISVS container. When none remain, or the report has no documents, the process
     * finishes with code OK. Example: for documents A (ISVS), B and C (ISVS), the first call sends
     * A, A's reply leads to C, and C's reply finishes the process; B is skipped each pass.
     */
    private MessageProcessExecutionStatus sendNextDocument() {
        if (report.getDocuments() != null) {
            for (final SignedDocument doc : report.getDocuments()) {
                if (!documents.contains(doc)) {
                    if (doc.isIsvsContainer()) {
                        currentDocument = doc;
                        final XdcVerifyRequest msgVerify = new XdcVerifyRequest(getOwner(), doc.getBytes());
                        msgVerify.setTransactionIdResponse(getProcessId());
                        // The document is recorded before sending, so the scan after its reply
                        // skips it.
                        documents.add(doc);
                        return sendNextMessage(msgVerify);
                    }
                }

            }
        }

        return startProcess(MessageCode.OK);
    }

}
