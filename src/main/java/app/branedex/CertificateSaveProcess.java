/*
 * Saves every certificate and CRL carried by one signer of a CMS SignedData, one database insert
 * at a time, and reports what was saved. A saveCertificateCMS_request starts the process:
 * CertificateExtractor collects certificates and CRLs from the SignedData and, recursively, from
 * time-stamp tokens in the signer's unsigned attributes, and runMsg dispatches the first insert to
 * the database thread. Each insert reply triggers the next insert, with all certificates sent
 * before any CRL, until both index counters reach their list sizes and the accumulated
 * SaveCertificateCmsResponse is enqueued on the requesting thread. A non-OK database code or any
 * exception ends the process with that code.
 */
package app.branedex;

import database.InsertCertificateRequest;
import database.InsertCertificateResponse;
import database.InsertCrlRequest;
import database.InsertCrlResponse;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import certificate.CertificateWrapper;
import pki.CrlData;

import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;

import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.CertificateList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateSaveProcess extends MessageProcess {

    private static final Logger log = LoggerFactory.getLogger(CertificateSaveProcess.class);
    /**
     * Requesting thread, taken from the request sender; it receives both the database insert
     * dispatches and the final response.
     */
    private MessageLoopThread messageBus = null;
    /**
     * Caller's transaction id, copied from the request and placed on every response built by this
     * process.
     */
    private long processId = 0;
    /**
     * Gains each certificate and CRL when its insert is dispatched, before the database replies;
     * exception paths replace it with a fresh response carrying PROCESS_EXCEPTION.
     */
    private SaveCertificateCmsResponse response;
    private VerifySourceTypeEnum sourceType;
    /**
     * Number of CRLs already dispatched; crlIndex == crls.size() means every CRL has been sent.
     */
    private int crlIndex = 0;
    /**
     * Number of certificates already dispatched, compared with certificates.size() in the same
     * way.
     */
    private int certificateIndex = 0;
    /**
     * Filled once from the request and then consumed in order; no duplicates are removed, so a
     * certificate found in several places of the structure is inserted each time.
     */
    private final List<CertificateWrapper> certificates = new LinkedList<CertificateWrapper>();
    private final List<CrlData> crls = new LinkedList<CrlData>();

    /**
     * The id given here is what getProcessId returns and is set as the response transaction id of
     * outgoing insert requests, while the processId field holds the caller's id instead.
     */
    public CertificateSaveProcess(EntityThread owner, long processId) {
        super(processId, owner);
    }

    private void sendResponse() {
        messageBus.enqueue(response);
    }

    /**
     * Dispatches an insert for the certificate at certificateIndex, records it in the response and
     * advances the index; the caller must ensure certificateIndex < certificates.size(), otherwise
     * get throws IndexOutOfBoundsException.
     */
    private void insertCertificate(boolean truth) throws SendMesssageException {
        InsertCertificateRequest msg = new InsertCertificateRequest(messageBus, certificates.get(certificateIndex), truth);
        msg.setTransactionIdResponse(getProcessId());
        messageBus.dispatch(MessageLoopThreadType.DATABASE, msg);
        // Recorded before the database answers, so an error reply still lists this certificate.
        response.addCertificate(certificates.get(certificateIndex));
        certificateIndex++;
    }

    /**
     * Same pattern as insertCertificate for the CRL at crlIndex; requires crlIndex < crls.size().
     */
    private void insertCrl() throws SendMesssageException {
        InsertCrlRequest msg = new InsertCrlRequest(messageBus, crls.get(crlIndex));
        msg.setTransactionIdResponse(getProcessId());
        messageBus.dispatch(MessageLoopThreadType.DATABASE, msg);
        response.addCrl(crls.get(crlIndex));
        crlIndex++;
    }

    /**
     * Static helpers that walk a SignedData with BouncyCastle ASN.1 classes; both methods share
     * one shape and recurse into embedded time-stamp tokens, reading signer 0 there.
     */
    public static class CertificateExtractor {

        private static final Logger log = LoggerFactory.getLogger(CertificateExtractor.class);

        /**
         * Returns the CRLs of the SignedData crls field, then those in the selected signer's
         * revocation-values attribute, then those of each nested time-stamp token. Any failure is
         * logged and the CRLs gathered so far are returned.
         */
        public static List<CrlData> extractCrls(SignedData signedData, int index) {
            List<CrlData> crls = new LinkedList<>();
            try {
                if (signedData.getCRLs() != null) {
                    ASN1Encodable[] crlList = signedData.getCRLs().toArray();
                    if (crlList != null) {
                        for (ASN1Encodable crl : crlList) {
                            crls.add(CrlData.of(CertificateList.getInstance(crl)));
                        }

                    }
                }
                // Throws ArrayIndexOutOfBoundsException when index is not below the signer count;
                // the catch below then returns only the CRLs already taken from the crls field.
                SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().toArray()[index]);
                ASN1Set unsignedAttr = null;
                AttributeTable attributes = null;
                if (signerInfo.getUnauthenticatedAttributes() != null) {
                    attributes = new AttributeTable(signerInfo.getUnauthenticatedAttributes());
                    // revocation values attribute
                    Attribute attr = attributes.get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.24"));
                    if (attr != null) {
                        unsignedAttr = attr.getAttrValues();
                        if (unsignedAttr != null) {
                            // Only the first attribute value is read and it is cast to a sequence,
                            // so any other encoding throws ClassCastException and ends the
                            // extraction.
                            ASN1Sequence revValues = (ASN1Sequence) unsignedAttr.getObjectAt(0);
                            if (revValues != null) {
                                // Only the first element of that sequence is examined, and only
                                // when it carries tag 0; elements with other tags are not read.
                                ASN1TaggedObject tagged = (ASN1TaggedObject) revValues.getObjectAt(0);
                                if ((tagged != null) && (tagged.getTagNo() == 0)) {
                                    // Explicit tagging: the sequence of CRLs is the object inside
                                    // the tag.
                                    ASN1Sequence seq = ASN1Sequence.getInstance(tagged, true);
                                    if (seq != null) {
                                        for (int i = 0; i < seq.size(); i++) {
                                            crls.add(CrlData.of(CertificateList.getInstance(seq.getObjectAt(i))));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // signature time-stamp tokens
                    ASN1EncodableVector vector = attributes.getAll(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14"));
                    if (vector != null) {
                        for (int i = 0; i < vector.size(); i++) {
                            Attribute attribut = (Attribute) vector.get(i);
                            for (int vi = 0; vi < attribut.getAttrValues().size(); vi++) {
                                // Each attribute value is parsed as a ContentInfo whose content is
                                // a SignedData; the recursive call uses signer 0 and returns that
                                // token's CRLs, including those of its own nested tokens.
                                SignedData data = SignedData.getInstance(ContentInfo.getInstance(attribut.getAttrValues().getObjectAt(vi)).getContent());
                                crls.addAll(extractCrls(data, 0));
                            }
                        }
                    }
                    // archive time-stamps (v2)
                    ASN1EncodableVector vector2 = attributes.getAll(
                            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.48"));
                    // Archive time-stamps are handled exactly like the signature time-stamps
                    // above.
                    if (vector2 != null) {
                        for (int i = 0; i < vector2.size(); i++) {
                            Attribute attribut = (Attribute) vector2.get(i);
                            for (int vi = 0; vi < attribut.getAttrValues().size(); vi++) {
                                SignedData data = SignedData.getInstance(ContentInfo.getInstance(attribut.getAttrValues().getObjectAt(vi)).getContent());
                                crls.addAll(extractCrls(data, 0));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                log.error(e.getMessage(), e);
            }
            return crls;
        }

        /**
         * Mirror of extractCrls for certificates: the certificates field, the certificate-values
         * attribute and the same nested time-stamp tokens. Entries of the certificates field that
         * are not plain sequences, such as tagged alternatives, are skipped, and a wrapper that
         * fails to build there is logged without stopping the loop.
         */
        public static List<CertificateWrapper> extractCertificates(SignedData signedData, int index) {
            List<CertificateWrapper> certificates = new LinkedList<CertificateWrapper>();
            try {
                if (signedData.getCertificates() != null) {
                    ASN1Encodable[] certList = signedData.getCertificates().toArray();
                    if (certList != null) {
                        for (ASN1Encodable cert : certList) {
                            try {
                                if (cert instanceof ASN1Sequence) {
                                    certificates.add(new CertificateWrapper(cert));
                                }
                            } catch (Throwable e) {
                                log.error(e.getMessage(), e);
                            }
                        }
                    }
                }
                SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().toArray()[index]);
                ASN1Set unsignedAttr = null;
                AttributeTable attributes = null;
                if (signerInfo.getUnauthenticatedAttributes() != null) {
                    attributes = new AttributeTable(signerInfo.getUnauthenticatedAttributes());
                    // certificate values attribute
                    Attribute attr = attributes.get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.23"));
                    if (attr != null) {
                        unsignedAttr = attr.getAttrValues();
                        if (unsignedAttr != null) {
                            // Only the first value of the certificate-values attribute is read;
                            // unlike the certificates field, an element here that fails to wrap
                            // ends the whole extraction through the outer catch.
                            ASN1Sequence certs = (ASN1Sequence) unsignedAttr.getObjectAt(0);
                            if (certs != null) {
                                for (int i = 0; i < certs.size(); i++) {
                                    certificates.add(new CertificateWrapper(certs.getObjectAt(i)));
                                }
                            }
                        }
                    }
                    // signature time-stamp tokens
                    ASN1EncodableVector vector = attributes.getAll(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14"));
                    if (vector != null) {
                        for (int i = 0; i < vector.size(); i++) {
                            Attribute attribut = (Attribute) vector.get(i);
                            for (int vi = 0; vi < attribut.getAttrValues().size(); vi++) {
                                SignedData data = SignedData.getInstance(ContentInfo.getInstance(attribut.getAttrValues().getObjectAt(vi)).getContent());
                                certificates.addAll(extractCertificates(data, 0));
                            }
                        }
                    }
                    // archive time-stamps (v2)
                    ASN1EncodableVector vector2 = attributes.getAll(
                            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.48"));
                    if (vector2 != null) {
                        for (int i = 0; i < vector2.size(); i++) {
                            Attribute attribut = (Attribute) vector2.get(i);
                            for (int vi = 0; vi < attribut.getAttrValues().size(); vi++) {
                                SignedData data = SignedData.getInstance(ContentInfo.getInstance(attribut.getAttrValues().getObjectAt(vi)).getContent());
                                certificates.addAll(extractCertificates(data, 0));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                log.error(e.getMessage(), e);
            }
            return certificates;
        }
    }

    /**
     * Request handling loads both lists and sends the first insert; each database reply either
     * ends the process or sends the next insert. IN_PROCESS keeps the process waiting for another
     * message, FINAL_RUN ends it after a response has been enqueued.
     */
    @Override
    protected MessageProcessExecutionStatus runMsg(Message MSG) {
        try {
            switch (MSG.getMessageType()) {
                case saveCertificateCMS_request:
                    SaveCertificateCmsRequest request = (SaveCertificateCmsRequest) MSG;
                    // The sender becomes the bus for both the database dispatches and the final
                    // reply.
                    messageBus = request.getSender();
                    processId = request.getTransactionIdResponse();
                    response = new SaveCertificateCmsResponse(processId, getOwner());
                    sourceType = request.getSourceType();
                    try {
                        // Extraction runs only here; with both counters at zero, these two lists
                        // fix the whole sequence of inserts.
                        certificates.addAll(CertificateExtractor.extractCertificates(request.getSignedData(), request.getIndex()));
                        crls.addAll(CertificateExtractor.extractCrls(request.getSignedData(), request.getIndex()));
                        // Nothing found, for example a SignedData with no certificates, no CRLs
                        // and no unsigned attributes: the response goes out at once with code OK
                        // and empty lists.
                        if ((certificateIndex == certificates.size()) && (crlIndex == crls.size())) {
                            sendResponse();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        } else if (certificateIndex < certificates.size()) {
                            // Only one insert is in flight at a time and the next is sent when its
                            // reply arrives. The flag is true for a CommonSignature source and
                            // false for any other source type.
                            insertCertificate(VerifySourceTypeEnum.CommonSignature.equals(sourceType));
                        } else {
                            insertCrl();
                        }
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        // A fresh response is built, so the error reply carries no recorded
                        // entries.
                        response = new SaveCertificateCmsResponse(processId, getOwner());
                        response.setCode(MessageCode.PROCESS_EXCEPTION);
                        response.setText(e.toString());
                        sendResponse();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;
                case insertCertificate_response:
                    InsertCertificateResponse resp = (InsertCertificateResponse) MSG;
                    // A database error stops the chain: the caller gets the database code and text
                    // together with the entries already dispatched, and no further inserts are
                    // sent.
                    if (resp.getCode() != MessageCode.OK) {
                        response.setCode(resp.getCode());
                        response.setText(resp.getText());
                        sendResponse();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    // Example: with 2 certificates and 1 CRL, the second certificate reply finds
                    // certificateIndex 2 == size and crlIndex 0 < 1, so the CRL insert goes out;
                    // its reply then finds both counters at their sizes and sends the response.
                    if (certificateIndex == certificates.size()) {
                        if (crlIndex == crls.size()) {
                            sendResponse();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        } else {
                            insertCrl();
                            return MessageProcessExecutionStatus.IN_PROCESS;
                        }
                    }
                    try {
                        insertCertificate(VerifySourceTypeEnum.CommonSignature.equals(sourceType));
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        response = new SaveCertificateCmsResponse(processId, getOwner());
                        response.setCode(MessageCode.PROCESS_EXCEPTION);
                        response.setText(e.toString());
                        sendResponse();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;
                case insertCrl_response:
                    InsertCrlResponse crlResp = (InsertCrlResponse) MSG;
                    if (crlResp.getCode() != MessageCode.OK) {
                        response.setCode(crlResp.getCode());
                        response.setText(crlResp.getText());
                        sendResponse();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    // insertCrl is reached only once every certificate has been dispatched, so
                    // this condition holds on each CRL reply and the inner check chooses between
                    // finishing and sending the next CRL.
                    if (certificateIndex == certificates.size()) {
                        if (crlIndex == crls.size()) {
                            sendResponse();
                            return MessageProcessExecutionStatus.FINAL_RUN;
                        } else {
                            insertCrl();
                            return MessageProcessExecutionStatus.IN_PROCESS;
                        }
                    }
                    try {
                        insertCrl();
                    } catch (Throwable e) {
                        log.error(e.getMessage(), e);
                        response = new SaveCertificateCmsResponse(processId, getOwner());
                        response.setCode(MessageCode.PROCESS_EXCEPTION);
                        response.setText(e.toString());
                        sendResponse();
                        return MessageProcessExecutionStatus.FINAL_RUN;
                    }
                    break;
                default:
                    // Messages of other types are ignored and leave the process waiting.
                    return MessageProcessExecutionStatus.IN_PROCESS;
            }
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
            // Any uncaught failure ends the process with PROCESS_EXCEPTION and the exception text.
            response = new SaveCertificateCmsResponse(processId, getOwner());
            response.setCode(MessageCode.PROCESS_EXCEPTION);
            response.setText(t.toString());
            sendResponse();
            return MessageProcessExecutionStatus.FINAL_RUN;
        }
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
