/*
 * Downloads, checks and stores eIDAS trusted lists as a message-driven process, starting from one
 * list URL and optionally going on to the territory lists it points to. Each step sends a request
 * to another loop, NETWORK for downloads and VERIFY_SIGNATURE for XAdES checks, and returns
 * IN_PROCESS; runMsg picks the handler for the reply by message type. When a SHA-2 digest file
 * exists it is fetched first, and a hash that matches the stored one skips the full download.
 * Otherwise the list is downloaded, parsed, checked, verified and saved, and its certificates are
 * passed on. Every outcome goes through recordResult, which either starts the next pending URL or
 * finishes the run, using state held in fields that all handlers share.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import app.signer.info.SignatureValidators;
import app.verify2.XadesVerifyRequest;
import app.verify2.XadesVerifyResponse;
import api.facade.DocumentInsertService;

import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.crypto.trustedList.TrustedList;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.crypto.trustedList.TslFileName;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.google.common.base.Optional;

import generated.TrustedItemType;

import sylenia.DownloadCommonDataRequest;
import sylenia.DownloadCommonDataResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EidasTrustedListProcessor extends ResultProcess<CheckEidasTrustedListResult> {

    /**
     * Carries the status a failed step should be recorded with. runMsg catches it and uses its
     * toString, which names the list, the status and the message, as the result description.
     */
    private class TrustedListProcessingException extends RuntimeException {

        private final TslFileName trustedList;
        private final CheckOneTrustedListResult.CheckOneTrustedListStatus status;

        public TrustedListProcessingException(TslFileName trustedList, String message, CheckOneTrustedListResult.CheckOneTrustedListStatus status) {
            super(message);
            this.trustedList = trustedList;
            this.status = status;
        }

        public TrustedListProcessingException(TslFileName trustedList, String message, CheckOneTrustedListResult.CheckOneTrustedListStatus status, Throwable cause) {
            super(message, cause);
            this.trustedList = trustedList;
            this.status = status;
        }

        public CheckOneTrustedListResult.CheckOneTrustedListStatus getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return String.format("Processing of trusted list Url %s resulted in %s. Error: %s", trustedList, status, super.toString());
        }
    }

    private static final XLogger LOG = XLoggerFactory.getXLogger(EidasTrustedListProcessor.class);

    /**
     * Shared store. Its EU list is reused when a digest matches, and its checker saves verified
     * lists and is reset when the run ends.
     */
    private final TrustedListManager trustedListStore = TrustedListManager.getInstance();

    /**
     * Territory list URLs read from the first list that supplies pointers. It is only assigned
     * while null, so later lists never replace it, and null means there is nothing to continue to.
     */
    private List<String> pendingUrls = null;
    /**
     * Position of the next URL in pendingUrls to request; recordResult advances it each time it
     * sends a follow-up request.
     */
    private int pendingIndex = 0;
    /**
     * The list being processed now. Every result, including those from caught exceptions, is
     * recorded against it.
     */
    private TslFileName currentTrustedList = null;
    /**
     * Parsed list kept from download until the verification reply, so that handleVerifyResponse
     * can save it and read its pointers and certificates.
     */
    private TrustedList currentParsedList = null;

    /**
     * Null until the first request arrives. It is then latched from that request's forceRefresh
     * and never changed.
     */
    private Boolean autoContinue = null;

    /**
     * Only these three message types have handlers. The result starts empty and gains one entry
     * per processed list.
     */
    public EidasTrustedListProcessor(EntityThread owner) {
        super(owner);
        messageHandlers.put(MessageType.checkEuTrustedLists_request, msg -> startProcessing((CheckEuTrustedListsRequest) msg));
        messageHandlers.put(MessageType.downloadCommonData_response, msg -> handleDownloadResponse((DownloadCommonDataResponse) msg));
        messageHandlers.put(MessageType.verifySignatureXades_response, msg -> handleVerifyResponse((XadesVerifyResponse) msg));
        this.result = new CheckEidasTrustedListResult();
    }


    /**
     * Already filled when the constructor body runs, although declared below it, because Java runs
     * instance field initializers before the constructor body.
     */
    private final Map<MessageType, Function<Message, MessageProcessExecutionStatus>> messageHandlers = new HashMap<>();


    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {

        try {
            // A message type with no handler gives null here. The resulting NullPointerException
            // is caught below and recorded as ERROR.
            return messageHandlers.get(msg.getMessageType()).apply(msg);
        } catch (TrustedListProcessingException e) {
            LOG.catching(e);
            // Known failures keep their specific status, and any other throwable becomes ERROR.
            // Both still go through recordResult, so a failed list does not by itself end the
            // chain while autoContinue is set.
            return recordResult(currentTrustedList, e.getStatus(), e.toString());
        } catch (Throwable e) {
            LOG.catching(e);
            return recordResult(currentTrustedList, CheckOneTrustedListResult.CheckOneTrustedListStatus.ERROR, e.toString());
        }

    }

    private MessageProcessExecutionStatus startProcessing(CheckEuTrustedListsRequest msg) {
        LOG.debug("Start processing trusted list: {}", msg.getUrl());
        if (autoContinue == null) {
            autoContinue = msg.getForceRefresh();
        }
        currentTrustedList = new TslFileName(msg.getUrl());
        // If the list has a SHA-2 digest file, that file is fetched first so an unchanged list
        // need not be downloaded. Without a digest name the full list is requested directly.
        String downloadUrl = currentTrustedList.getSha2FileName();
        if (downloadUrl == null) {
            return requestDownload(currentTrustedList.getFileName());
        } else {
            return requestDownload(downloadUrl);
        }
    }

    private MessageProcessExecutionStatus handleDownloadResponse(DownloadCommonDataResponse msg) {
        // Responses are told apart by the URL they answer. A digest URL leads to the hash
        // comparison, and any other URL leads to validating the downloaded list.
        if (TslFileName.isSha2FileName(msg.getUrl())) {
            return handleDownloadedData(msg);
        }
        return validateDownload(msg);
    }

    /**
     * If a SHA-2 digest has been downloaded validate it and if needed download a new trusted list
     *
     * @param msg DownloadCommonDataResponse
     */
    private MessageProcessExecutionStatus handleDownloadedData(DownloadCommonDataResponse msg) {
        // Every digest problem, whether a failed download, an unusable size or a hash that does
        // not match, falls back to downloading the full list rather than failing.
        if (msg.getCode() != MessageCode.OK) {
            return requestDownload(currentTrustedList.getFileName());
        }
        byte[] existingHash = decodeHash(msg.getData());
        if (existingHash == null) {
            return requestDownload(currentTrustedList.getFileName());
        }
        // On a match the list is not parsed again. If no pointer URLs are known yet, the stored EU
        // list supplies them, and if the store has none the full list is downloaded after all.
        if (TrustedItemStore.getInstance().matchesHash(existingHash, TrustedItemType.TRUSTED_LIST)) {
            if (pendingUrls == null) {
                Optional<TrustedList> list = trustedListStore.getTrustedLists().getEuTrustedList();
                if (!list.isPresent()) {
                    return requestDownload(currentTrustedList.getFileName());
                }
                currentParsedList = list.get();
                pendingUrls = currentParsedList.getPointerTerritories();
            }
            return recordResult(currentTrustedList, CheckOneTrustedListResult.CheckOneTrustedListStatus.OK, "Trusted list is up to date");
        } else {
            return requestDownload(currentTrustedList.getFileName());
        }
    }

    /**
     * Accepts a SHA-256 digest as 32 raw bytes or 64 hex characters, allowing up to two trailing
     * characters. For example, 64 hex characters plus CR LF (66 bytes) are decoded from the first
     * 64 bytes. Any other length, such as 40 or 67, gives null. A non-hex character makes
     * parseHexBinary throw, and runMsg records that as ERROR.
     */
    private byte[] decodeHash(byte[] data) {
        if (data == null) {
            return null;
        }
        if (data.length > 66) {
            return null;
        }
        if (data.length > 64) {
            // Hex SHA-2 followed by extra characters
            return DatatypeConverter.parseHexBinary(new String(Arrays.copyOfRange(data, 0, 64)));
        }
        if (data.length == 64) {
            // Hex SHA-2
            return DatatypeConverter.parseHexBinary(new String(data));
        }
        if (data.length == 32) {
            // Raw SHA-2
            return data;
        }
        return null;
    }


    private MessageProcessExecutionStatus validateDownload(DownloadCommonDataResponse msg) {
        // A failed or empty download of the list itself ends this list with CANNOT_DOWNLOAD,
        // unlike a failed digest download.
        if (msg.getCode() != MessageCode.OK) {
            throw new TrustedListProcessingException(currentTrustedList, String.format("Could not download trusted list. Code %s Description %s", msg.getCode(), msg.getText()), CheckOneTrustedListResult.CheckOneTrustedListStatus.CANNOT_DOWNLOAD);
        } else if (msg.getData() == null) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not download trusted list. Returned null data", CheckOneTrustedListResult.CheckOneTrustedListStatus.CANNOT_DOWNLOAD);
        } else {
            return parseTrustedList(msg.getData());
        }
    }

    private MessageProcessExecutionStatus parseTrustedList(byte[] data) {
        try {
            // The SHA-256 of the downloaded bytes is compared with the stored hash, so an
            // unchanged list is accepted without another signature check.
            byte[] sha2 = DigestUtils.digest2("SHA256", data);
            if (TrustedItemStore.getInstance().matchesHash(sha2, TrustedItemType.TRUSTED_LIST)) {
                // Even when the list is unchanged, the bytes are parsed here if pointer URLs are
                // still unknown, so the chain can continue.
                if (pendingUrls == null) {
                    currentParsedList = new TrustedList(data);
                    pendingUrls = currentParsedList.getPointerTerritories();
                }
                return recordResult(currentTrustedList, CheckOneTrustedListResult.CheckOneTrustedListStatus.OK, "Trusted list is up to date");
            } else {
                // A changed list must pass the expiry and signature-presence checks before
                // verification is requested. The outcome then arrives in handleVerifyResponse.
                currentParsedList = new TrustedList(data);
                checkTrustedListValidity(currentParsedList);
                return requestSignatureVerification(currentParsedList.getRawXml());
            }
        } catch (TrustedListProcessingException tlpe) {
            // Rethrown unchanged so that statuses such as OUTDATED from checkTrustedListValidity
            // are not turned into CANNOT_PARSE. Any other exception in the block becomes
            // CANNOT_PARSE, with the cause attached.
            throw tlpe;
        } catch (Exception e) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not parse trusted list.", CheckOneTrustedListResult.CheckOneTrustedListStatus.CANNOT_PARSE, e);
        }

    }

    /**
     * Order matters here. An outdated list is reported as OUTDATED even if it is also unsigned. A
     * version identifier above 5 only logs a warning and does not stop processing.
     */
    private void checkTrustedListValidity(TrustedList parsedTrustedList) {
        Date nextUpdate = parsedTrustedList.getNextUpdateDate();
        if (parsedTrustedList.isOutdated()) {
            throw new TrustedListProcessingException(currentTrustedList, "EU Trusted list is out of date. Last valid date " + nextUpdate.toString(), CheckOneTrustedListResult.CheckOneTrustedListStatus.OUTDATED);
        }

        if (parsedTrustedList.getVersionIdentifier() > 5) {
            LOG.warn("Unsupported TSLVersionIdentifier version {}", parsedTrustedList.getVersionIdentifier());
        }

        if (!parsedTrustedList.isSigned()) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not find signature element inside trusted list", CheckOneTrustedListResult.CheckOneTrustedListStatus.DOES_NOT_HAVE_SIGNATURE);
        }
    }

    /**
     * Each check throws with its own status. A failed reply, a missing report, a result other than
     * PROCESS_OK or a missing first result gives COULD_NOT_VERIFY. A first signature that is not
     * VALID gives IS_NOT_VALID. Only the first signature result is looked at.
     */
    private MessageProcessExecutionStatus handleVerifyResponse(XadesVerifyResponse msg) {
        if (msg.getCode() != MessageCode.OK) {
            throw new TrustedListProcessingException(currentTrustedList, "Cannot verify trusted list. " + msg.getCode() + " " + msg.getText(), CheckOneTrustedListResult.CheckOneTrustedListStatus.COULD_NOT_VERIFY);
        }

        ValidationReport report = msg.getReport();
        if (report == null) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not verify trusted list. Null SignatureResults", CheckOneTrustedListResult.CheckOneTrustedListStatus.COULD_NOT_VERIFY);
        }
        if (report.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not verify trusted list. Result: " + report.getResultType() + " description " + report.getDescription(), CheckOneTrustedListResult.CheckOneTrustedListStatus.COULD_NOT_VERIFY);
        }
        if (report.getResults() == null || report.getResults().isEmpty() || report.getResults().get(0) == null) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not verify trusted list. Empty signature list: " + report.getResultType() + " description " + report.getDescription(), CheckOneTrustedListResult.CheckOneTrustedListStatus.COULD_NOT_VERIFY);
        }
        SignatureResult firstSignature = report.getResults().get(0);
        if (firstSignature.getValidationStatus() != SignatureValidationStatus.VALID) {
            throw new TrustedListProcessingException(currentTrustedList, "Trusted list is not valid. Result: " + firstSignature.getValidationStatus(), CheckOneTrustedListResult.CheckOneTrustedListStatus.IS_NOT_VALID);
        }
        // The list is saved only after all signature checks pass. An IOException here is recorded
        // as COULD_NOT_SAVE.
        try {
            trustedListStore.checker.save(currentParsedList);
        } catch (IOException e) {
            throw new TrustedListProcessingException(currentTrustedList, "Could not save trusted list to storage.", CheckOneTrustedListResult.CheckOneTrustedListStatus.COULD_NOT_SAVE, e);
        }
        // Only a list of lists supplies pointer URLs, and only when none were collected before.
        if (currentParsedList.isListOfLists() && pendingUrls == null) {
            pendingUrls = currentParsedList.getPointerTerritories();
        }

        // Service and pointer certificates are merged into one list and handed to
        // DocumentInsertService. This runs after the save, so an exception here is recorded as
        // ERROR while the list stays saved.
        List certificateList = new LinkedList<>();
        certificateList.addAll(currentParsedList.getServiceCertificates());
        certificateList.addAll(currentParsedList.getPointerCertificates());
        DocumentInsertService trustcheck = new DocumentInsertService();
        trustcheck.processSignatures(certificateList, false);


        return recordResult(currentTrustedList, CheckOneTrustedListResult.CheckOneTrustedListStatus.OK, "");
    }

    /**
     * Decides whether the run goes on. It finishes when no pointer URLs are known, all of them
     * have been requested, or autoContinue is false; otherwise it requests the next URL. For
     * example, with three pointer URLs and autoContinue true, the first list's result sends URL 0
     * and sets the index to 1. After the third territory's result the index equals 3, so the run
     * finishes with four results.
     */
    private MessageProcessExecutionStatus recordResult(TslFileName trustedList, CheckOneTrustedListResult.CheckOneTrustedListStatus status, String desc) {
        LOG.info(String.format("TSL %s processed with result '%s'. Detail description: %s", trustedList.getFileName(), status, desc));
        result.addResult(new CheckOneTrustedListResult(status, desc, trustedList.getFileName()));
        if (pendingUrls == null || pendingIndex == pendingUrls.size() || !autoContinue) {
            return finish();
        } else {
            // The follow-up request has this processor as owner and is handled by startProcessing,
            // which keeps the existing autoContinue.
            sendNextMessage(new CheckEuTrustedListsRequest(this, pendingUrls.get(pendingIndex++)));
            return MessageProcessExecutionStatus.IN_PROCESS;
        }
    }

    /**
     * Ends the run: resets the store checker, calls msgProcessNotification and returns FINAL_RUN.
     */
    private MessageProcessExecutionStatus finish() {
        LOG.info("Checking TSL process finished");
        trustedListStore.checker.resetChecking();
        msgProcessNotification();
        return MessageProcessExecutionStatus.FINAL_RUN;
    }

    /**
     * Downloads go to the NETWORK loop under this process id. The reply comes back as a
     * downloadCommonData_response and is handled by handleDownloadResponse.
     */
    private MessageProcessExecutionStatus requestDownload(String url) throws SendMesssageException {
        DownloadCommonDataRequest msg = new DownloadCommonDataRequest(getProcessId(), getOwner(), url, true);
        sendNextMessage(MessageLoopThreadType.NETWORK, msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }


    private MessageProcessExecutionStatus requestSignatureVerification(byte[] data) throws SendMesssageException {
        // The raw XML is parsed as a XAdES signature and sent to the VERIFY_SIGNATURE loop, tagged
        // with this process id. The reply is handled by handleVerifyResponse.
        XadesVerifyRequest msg = new XadesVerifyRequest(getOwner(), SignatureValidators.parseXadesEtsi(data), null, null, null, true, false);
        msg.setTransactionIdResponse(getProcessId());
        sendNextMessage(MessageLoopThreadType.VERIFY_SIGNATURE, msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

}
