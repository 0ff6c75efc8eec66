/*
 * Drives a two-step CMS signing exchange and turns a successful signature into a ZEP zip package.
 * A signDocumentCms_request-style inbound message (signDocumentCmsMime_request) is unpacked into
 * fields, the content to sign is prepared according to the signature type, and a
 * SignDocumentCmsRequest is sent on with this process's id as its reply transaction id. When the
 * signDocumentCms_response arrives, an OK result has its signed data replaced by a zip holding the
 * signature and related files. The result then goes back to the original sender as a
 * SignDocumentCmsMimeResponse. The fields carry state from the first message to the second, and
 * any failure at either step ends the process with an error response.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import app.mime.MimeHelper;

import com.brisarex.DocumentLoader;
import com.brisarex.LoadedDocument;
import com.brisarex.common.TextUtils;
import com.brisarex.crypto.signcontainers.cms.CadesDefaultOptions;
import com.brisarex.crypto.signcontainers.cms.CadesPackagingEnum;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.brisarex.qsign.qsigncommons.zip.ZipUtils;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmsSignDocumentProcess extends MessageProcess {

    private static final Logger log = LoggerFactory.getLogger(CmsSignDocumentProcess.class);
    /**
     * Sender of the original request; set in runMsg, and every response from sendError and
     * sendResponse is enqueued on it.
     */
    private MessageLoopThread dispatcher = null;
    /**
     * Transaction id copied from the inbound request and used as the id of each response, so the
     * requester can match the reply to its request.
     */
    private long messageId = 0;
    private DocumentInfo document;
    /**
     * Passed to the signer as the separate content argument, apart from the DocumentInfo built
     * from contentToSign.
     */
    private byte[] documentData;
    private boolean includeCertificate;
    private TimeStampInfoDetails signerSettings;
    private SignatureType signatureType;
    private SignResultData signResult = null;
    private String fileName;
    /**
     * Chosen per signature type in sendSignRequest. It is the signed payload and, for a detached
     * signature, is also stored as the .eml entry of the package.
     */
    private byte[] contentToSign;
    /**
     * True only for CMS_INTERNAL_SIGN. It selects Enveloping packaging, the .p7m entry name, and
     * leaving out the .eml entry.
     */
    private boolean enveloping = false;
    /**
     * Taken once when the signer request is built and reused to name the package folder and
     * entries, so the names match the requested signing time.
     */
    private Date signingDate;
    /**
     * .p7s files pulled from a CMS_MULTI_ZEP input, keyed by their path inside that zip; empty for
     * every other type.
     */
    private Map<String, byte[]> extraFiles = new HashMap<>();
    private DocumentInfo[] otherDocuments;
    private byte[] certificate;

    public CmsSignDocumentProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    /**
     * The response carries no sign result, only the code and the throwable's message, which is
     * null when the throwable has none.
     */
    private void sendError(MessageCode errorCode, Throwable error) {
        SignDocumentCmsMimeResponse response = new SignDocumentCmsMimeResponse(messageId, getOwner(), null);
        response.setCode(errorCode);
        response.setText(error.getMessage());
        dispatcher.enqueue(response);
    }

    private void sendResponse() {
        SignDocumentCmsMimeResponse response = new SignDocumentCmsMimeResponse(messageId, getOwner(), signResult);
        dispatcher.enqueue(response);
    }

    /**
     * Reads only the first ASN.1 object and re-encodes it as DER; anything after that object is
     * dropped, and a first object that is not a sequence raises ClassCastException.
     */
    byte[] toDer(byte[] data) throws IOException {
        try (ASN1InputStream is = new ASN1InputStream(data)) {
            return ((ASN1Sequence) is.readObject()).getEncoded(ASN1Encoding.DER);
        }
    }

    /**
     * On OK the signed data is swapped for the zip and the name may change to .zep; any other
     * result is forwarded untouched.
     */
    private void onSignResult(SignResultData s) throws IOException {

        if (s.getResult() == SignResult.OK) {

            // yyyyMMddHHmmss gives 14 digits, so the folder is "D", those digits and "Z", and
            // entries reuse the same stamp after "S" or "M".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // GMT keeps the stamp independent of the server zone, matching the Z suffix in the
            // names.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateString = dateFormat.format(signingDate);
            String packageFolder = "D" + dateString + "Z";

            // The ZEP package holds the signature, the other documents, the extra files and,
            // for a detached signature, the signed MIME message.
            try (ByteArrayOutputStream zipStream = new ByteArrayOutputStream()) {
                // The inner stream must close before toByteArray below, because closing is what
                // writes the zip central directory.
                try (ZipOutputStream z = new ZipOutputStream(zipStream)) {

                    String relativeSname;
                    if (enveloping) {
                        // An enveloping signature contains the content, hence .p7m; a detached one
                        // does not, hence .p7s.
                        relativeSname = packageFolder + "/S" + dateString + "Z.p7m";

                    } else {
                        relativeSname = packageFolder + "/S" + dateString + "Z.p7s";

                    }

                    z.putNextEntry(new ZipEntry(relativeSname));
                    // The signer's output is normalised to DER before it is stored.
                    byte[] signatureDer = toDer(s.getSignedData());
                    z.write(signatureDer);
                    z.closeEntry();

                    if (otherDocuments != null) {
                        for (DocumentInfo d : otherDocuments) {
                            String relativePath = Paths.get(packageFolder, "Other", d.getName()).toString();
                            z.putNextEntry(new ZipEntry(relativePath));
                            z.write(d.getContent());
                            z.closeEntry();
                        }
                    }

                    if (!extraFiles.isEmpty()) {
                        for (Map.Entry<String, byte[]> e : extraFiles.entrySet()) {
                            // Only the last name component is kept, so folders inside the source
                            // zip are flattened; two .p7s files with the same name give the same
                            // entry name and putNextEntry throws ZipException.
                            String fn = new File(e.getKey()).getName();
                            z.putNextEntry(new ZipEntry(Paths.get(packageFolder, fn).toString()));
                            z.write(e.getValue());
                            z.closeEntry();
                        }
                    }

                    if (!enveloping) {
                        // A detached signature lacks the content, so the signed MIME message is
                        // stored beside it.
                        z.putNextEntry(new ZipEntry(packageFolder + "/M" + dateString + "Z.eml"));
                        z.write(contentToSign);
                        z.closeEntry();
                    }
                }
                byte[] zep = zipStream.toByteArray();
                s.setSignedData(zep);
                String ext = Files.getFileExtension(fileName);
                // Only names without a zep extension get the new extension; otherwise the name
                // already in the result stays.
                if (!"zep".equalsIgnoreCase(ext)) {
                    s.setDocumentName(QFileNames.changeExtension(fileName, "zep"));
                }
            }
            this.signResult = s;
            sendResponse();
        } else {
            this.signResult = s;
            sendResponse();
        }
    }


    /**
     * Loads the document, takes the mimetype from the loaded file name, and encodes it as a MIME
     * attachment whose name has diacritics removed. Any failure is rethrown as a plain Exception
     * with only the message, so runMsg reports it as PROCESS_EXCEPTION rather than
     * INVALID_DOCUMENT_FORMAT.
     */
    private static byte[] createMimeEnvelope(byte[] documentData, String fileName) throws Exception {
        try {
            LoadedDocument doc = DocumentLoader.load(documentData, fileName);
            String mimetype = Mimetypes.resolveMimetype(doc.fileName);
            return MimeHelper.encodeAttachment(TextUtils.removeDiacritics(doc.fileName), mimetype, doc.content);
        } catch (Throwable e) {
            throw new Exception("Cannot create mime envelope. " + e.getMessage());
        }
    }

    /**
     * Returns false only after answering the requester itself for an unsupported type; returns
     * true once the signer request is sent.
     */
    private boolean sendSignRequest(SignDocumentCmsMimeRequest r) throws Exception {
        switch (signatureType) {
            case CMS_INTERNAL_SIGN:
                enveloping = true;
                contentToSign = document.getContent();
                break;

            case CMS_PLAIN_TEXT_UTF8:
            case CMS_IMAGE_PNG:
            case CMS_IMAGE_TIFF:
            case CMS_TEXT_RTF:
            case CMS_ODF:
            case CMS_PDF:
                contentToSign = createMimeEnvelope(document.getContent(), fileName);
                break;

            case CMS_MULTI_ZEP:
                // ZipFile needs a file on disk, so the uploaded package is written to a temp file
                // first.
                File downloadFile = QTempFiles.createTempFile(".zep");
                FileUtils.writeByteArrayToFile(downloadFile, document.getContent());
                try (ZipFile zf = new ZipFile(downloadFile)) {
                    // The first .eml becomes the content to sign again, and all .p7s files are
                    // kept to be re-packed next to the new signature.
                    contentToSign = ZipUtils.getFirstFileByExtension(zf, ".eml");
                    extraFiles = ZipUtils.getAllFilesByExtension(zf, ".p7s");
                }
                break;

            default:
                // The failure is reported through the result code, so the response itself keeps
                // code OK.
                signResult = new SignResultData();
                signResult.setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
                sendResponse();
                return false;
        }

        signingDate = Calendar.getInstance().getTime();
        CadesPackagingEnum packaging = enveloping ? CadesPackagingEnum.Enveloping : CadesPackagingEnum.Detached;

        // The document name stays the original fileName while its content is the prepared
        // contentToSign.
        SignDocumentCmsRequest signRequest = new SignDocumentCmsRequest(getOwner(),
                new DocumentInfo(fileName, contentToSign),
                certificate,
                documentData,
                includeCertificate,
                signerSettings,
                signingDate,
                new CadesDefaultOptions(packaging),
                r.getVerification(), r.getCommitment(), r.getSignaturePolicy());
        // Routes the signer's reply back to this process, where runMsg handles it as
        // signDocumentCms_response.
        signRequest.setTransactionIdResponse(getProcessId());
        sendNextMessage(signRequest);
        return true;
    }


    /**
     * Returns IN_PROCESS only after the signer request is sent, to wait for the reply; every other
     * handled path returns FINAL_RUN.
     */
    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {

        try {

            switch (msg.getMessageType()) {
                case signDocumentCmsMime_request:
                    SignDocumentCmsMimeRequest r = (SignDocumentCmsMimeRequest) msg;
                    document = r.getDocument();
                    documentData = r.getDocumentData();
                    includeCertificate = r.isIncludeCertificate();
                    signerSettings = r.getSignerSettings();
                    dispatcher = r.getSender();
                    messageId = msg.getTransactionIdResponse();
                    signatureType = r.getSignatureType();
                    fileName = document.getName();
                    otherDocuments = r.getOtherDocuments();
                    certificate = r.getCertificate();

                    try {
                        if (!sendSignRequest(r)) {
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        }
                    } catch (DocumentFormatException | DocumentValidationException e) {
                        log.error(e.getMessage(), e);
                        sendError(MessageCode.INVALID_DOCUMENT_FORMAT, e);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        sendError(MessageCode.PROCESS_EXCEPTION, e);
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;


                case signDocumentCms_response:
                    SignDocumentCmsResponse response = (SignDocumentCmsResponse) msg;
                    // A non-OK signer reply is passed on with its own code and text, without
                    // reading the result.
                    if (response.getCode() != MessageCode.OK) {
                        log.error(response.getText());
                        sendError(response.getCode(), new RuntimeException(response.getText()));
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    try {
                        onSignResult(response.getSignResult());
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        sendError(MessageCode.PROCESS_EXCEPTION, e);
                    }
                    // The process ends here whether packaging succeeded or failed.
                    return MessageProcessExecutionStatus.FINAL_RUN;

            }
        } catch (Throwable e) {
            // Covers failures outside the inner handlers, such as a failed cast of the message.
            log.error(e.getMessage(), e);
            sendError(MessageCode.PROCESS_EXCEPTION, e);
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        // Also reached for any message type not listed in the switch.
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
