/*
 * Message-driven worker that verifies the held trusted list's signature, answers trust queries
 * against that list, and refreshes it on a timer. handleUnmatched routes incoming messages by type
 * through a handler map. takeMessage sends the stored trusted-list data to the signature-verify
 * thread and blocks until the verify response arrives and processVerifyResult calls finish. That
 * result is parsed into the list holder with VALID or INVALID status, or the status becomes
 * UNABLE_TO_VERIFY. A timer request is then dispatched, and each expiry refreshes the checker and
 * re-arms the timer.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.crypto.trustedList.SkTrustedListStatus;
import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.TrustedItemDigest;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.exceptions.WaitException;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.timeout.SetTimeOutRequest;
import app.timeout.TimeoutExpiredRequest;
import app.verify.VerifySignatureRequest;
import app.verify.VerifySignatureResponse;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.bind.JAXBException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

public class TrustedListThread extends EntityThread {
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(TrustedListThread.class);
    private final TrustedListManager trustedListManager;
    /**
     * Maps each supported request or response type to its handler; a type absent from this map
     * makes handleUnmatched throw.
     */
    private final Map<MessageType, Consumer<Message>> handlers;
    /**
     * Created anew on every takeMessage call and released by finish once the verify response has
     * been handled.
     */
    private ResultWaiter notifier;
    /**
     * True from the moment takeMessage sends its request until finish runs, so a second finish in
     * the same round does nothing.
     */
    private boolean waiting;

    public TrustedListThread(MessageDispatcher dispatcher, TrustedListManager manager)
            throws JAXBException, ClassNotFoundException, SAXException, IOException {
        super(dispatcher, TrustedListThread.class);
        // Checked up front because every handler reads the manager.
        if (manager == null) {
            throw new NullPointerException("TrustedListManager is null");
        }
        trustedListManager = manager;
        handlers = new HashMap<>();
        handlers.put(MessageType.checkCertificatePathTrust_request,
                msg -> checkCertificatePath((CheckCertificatePathTrustRequest) msg));
        handlers.put(MessageType.timeoutExpired_request, msg -> handleTimeoutExpired((TimeoutExpiredRequest) msg));
        handlers.put(MessageType.checkEuTrustedLists_request, msg -> checkEuTrustedLists((CheckEuTrustedListsRequest) msg));
        handlers.put(MessageType.verifyTrustedItem_request, msg -> verifyTrustedItems((VerifyTrustedItemsRequest) msg));
        handlers.put(MessageType.verifyPolicyInTrustedList_request, mess -> verifyPolicy((PolicyVerifyRequest) mess));
        handlers.put(MessageType.verifySignatureCMS_response, msg -> processVerifyResult((VerifySignatureResponse) msg));
    }

    /**
     * finish only acts while waiting is true, so the waiter and the flag are both set before the
     * request goes out. Timer delay: once the checker has loaded, the configured interval capped
     * at 45 seconds (300 gives 45, 30 gives 30); otherwise a 5-second retry.
     */
    public void takeMessage() throws WaitException, Exception {
        notifier = new ResultWaiter();
        waiting = true;
        sendSignatureRequest();
        notifier.await();
        if (TrustedListManager.getInstance().checker.isLoaded()) {
            startTimer(Math.min(trustedListManager.settings.getVerifyIntervalSec(), 45));
        } else {
            startTimer(5);
        }
    }

    /**
     * Releases takeMessage at most once per round; later calls, such as for a duplicate verify
     * response, find waiting false and do nothing. The text is empty on success and holds the
     * error otherwise.
     */
    private void finish(String text) {
        if (waiting) {
            waiting = false;
            notifier.signal();
            notifier.setReason(text);
        }
    }

    /**
     * Checks each certificate path: by digest for a TrustedList source, otherwise against the
     * path's own validation date. An untrusted path is only logged, and the reply stays OK. It
     * becomes PROCESS_EXCEPTION, with the error text, only if a check throws.
     */
    private void checkCertificatePath(CheckCertificatePathTrustRequest req) {
        try {
            for (CertificatePathValidator certPath : req.getCertificates()) {
                boolean ok = false;
                if (req.getVerifySourceType() == VerifySourceTypeEnum.TrustedList) {
                    ok = this.trustedListManager.isTrustedByDigest(certPath.getCertificateInfos());
                } else {
                    ok = this.trustedListManager.isTrusted(certPath.getCertificateInfos(), certPath.getValidationDate());
                }
                if (!ok) {
                    LOGGER.warn("Could not find trust certificate for certificate path. " + certPath.toString());
                }
            }
            req.sendResponse(this, MessageCode.OK, "");
        } catch (Exception e) {
            LOGGER.catching(e);
            req.sendResponse(this, MessageCode.PROCESS_EXCEPTION,
                    "Could not check trust of certificate path. Error: " + e.toString());
        }
    }

    private void verifyPolicy(PolicyVerifyRequest mess) {
        // With no trusted list loaded, both policies are reported as not valid under an OK code,
        // not as an error.
        if (trustedListManager.skStatusHolder.getTrustedListHolder() == null) {
            mess.respond(this, MessageCode.OK, null, false, false);
            return;
        }
        try {

            // The first policy is checked at the request date, the second with no date. Only
            // NoSuchAlgorithmException becomes a PROCESS_EXCEPTION reply; other exceptions leave
            // this method.
            boolean c1 = trustedListManager.skStatusHolder.getTrustedListHolder().isPolicyValidAt(mess.getFirstPolicy(), mess.getDate());
            boolean c2 = trustedListManager.skStatusHolder.getTrustedListHolder().isPolicyValid(mess.getSecondPolicy());
            mess.respond(this, MessageCode.OK, null, c1, c2);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.catching(e);
            mess.respond(this, MessageCode.PROCESS_EXCEPTION, e.toString(), false, false);
        }
    }

    /**
     * A null list ends in the catch below as PROCESS_EXCEPTION, and an empty store gets its own
     * PROCESS_EXCEPTION text. Otherwise each item's trusted flag is set in place and the same list
     * goes back under OK, keyed by the request's transaction id.
     */
    private void verifyTrustedItems(VerifyTrustedItemsRequest message) {
        try {
            List<TrustedItemDigest> trustedItems = message.getItems();
            if (trustedItems == null) {
                throw new Exception("No items to verify");
            }
            if (TrustedItemStore.getInstance().isEmpty()) {
                VerifyTrustedItemsResponse response = new VerifyTrustedItemsResponse(message.getTransactionIdResponse(),
                        message.getSender(), null, MessageCode.PROCESS_EXCEPTION);
                response.setText("TrustedRecordsManager is null. Could not verify trusted items");
                message.getSender().enqueue(response);
                return;
            }
            for (TrustedItemDigest item : trustedItems) {
                verifyItem(item);
            }
            VerifyTrustedItemsResponse response = new VerifyTrustedItemsResponse(message.getTransactionIdResponse(),
                    message.getSender(), trustedItems, MessageCode.OK);
            message.getSender().enqueue(response);
        } catch (Throwable e) {
            LOGGER.catching(e);
            VerifyTrustedItemsResponse response = new VerifyTrustedItemsResponse(message.getTransactionIdResponse(),
                    message.getSender(), null, MessageCode.PROCESS_EXCEPTION);
            response.setText(e.toString());
            message.getSender().enqueue(response);
        }
    }

    /**
     * The timer is re-armed in finally with the full configured interval. A failed refresh is
     * therefore logged and retried at the next expiry instead of stopping the cycle.
     */
    private void handleTimeoutExpired(TimeoutExpiredRequest msg) {

        try {
            this.trustedListManager.checker.refresh();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            startTimer(this.trustedListManager.settings.getVerifyIntervalSec());
        }

    }

    /**
     * The request's result object is bound to this thread and registered before the request is
     * routed on; if any of this throws, the result is notified directly.
     */
    private void checkEuTrustedLists(CheckEuTrustedListsRequest message) {

        try {
            message.getResult().setOwner(this);
            registerProcess(message.getResult());
            routeMessage(message.getResult(), message);
        } catch (Exception e) {
            LOGGER.catching(e);
            message.getResult().msgProcessNotification();
        }

    }

    /**
     * Any failure, including a rejected report or an unusable status, sets the holder status to
     * UNABLE_TO_VERIFY and still calls finish. takeMessage is therefore released on every path
     * through this method.
     */
    private void processVerifyResult(VerifySignatureResponse verifyResp) {

        try {

            checkSignatureReport(verifyResp);

            // Index 0 exists here because checkSignatureReport has already required exactly one
            // result and at least one document.
            final SignatureResult signatureResult = verifyResp.getReport().getResults().get(0);
            final SignedDocument trustedList = verifyResp.getReport().getDocuments().get(0);

            switch (signatureResult.getValidationStatus()) {
                // VALID and INCOMPLETE_VALIDATION both load the list as VALID, and INVALID loads
                // it as INVALID. The remaining statuses throw and end in the catch below.
                case VALID:
                case INCOMPLETE_VALIDATION:
                    trustedListManager.skStatusHolder.getTrustedListHolder().parse(SkTrustedListStatus.VALID, trustedList);
                    break;
                case INVALID:
                    trustedListManager.skStatusHolder.getTrustedListHolder().parse(SkTrustedListStatus.INVALID, trustedList);
                    break;
                case UNABLE_TO_VERIFY:
                case INCOMPLETE_AUTOMATIC_VALIDATION:
                    throw new Exception("Cannot verify trusted list. Signature verify result: "
                            + signatureResult.getValidationStatus());
                default:
                    throw new UnsupportedOperationException(
                            "Unknown status: " + signatureResult.getValidationStatus());
            }
            finish("");
        } catch (Throwable e) {
            LOGGER.catching(e);
            trustedListManager.skStatusHolder.setStatus(SkTrustedListStatus.UNABLE_TO_VERIFY);
            finish(e.toString());
        }
    }

    /**
     * Rejects the response in this order: a non-OK code, a missing report, a result type other
     * than PROCESS_OK, zero results, more than one result, a result without validation status, and
     * no documents. Each rejection is an Exception whose text reaches finish.
     */
    private void checkSignatureReport(VerifySignatureResponse verifyResp) throws Exception {
        final ValidationReport vres = verifyResp.getReport();

        if (verifyResp.getCode() != MessageCode.OK) {
            throw new Exception("Trusted list is not verfied "
                    + verifyResp.getCode() + " " + verifyResp.getText());
        }
        if (vres == null) {
            throw new Exception("Cannot verify trusted list. SignatureStatus is null."
                    + verifyResp.getText());
        }
        if (vres.getResultType() != ValidationReport.ResultType.PROCESS_OK) {
            throw new Exception("Cannot verify trusted list. Result: "
                    + vres.getResultType() + " " + vres.getDescription());
        }
        if (vres.getResults().isEmpty()) {
            throw new Exception("Trusted list does not contain signature");
        }
        if (vres.getResults().size() != 1) {
            throw new Exception("Trusted list can not contains multiple signature");
        }
        final SignatureResult result2 = vres.getResults().get(0);
        if (result2.getValidationStatus() == null) {
            throw new Exception("Cannot verify trusted list. No elements in verified signatrure");
        }
        if (vres.getDocuments().isEmpty()) {
            throw new Exception("No signed document resolved for Trusted list");
        }
    }

    /**
     * Called for every message the base loop does not match itself. The message type picks the
     * handler, and an unknown type throws UnsupportedOperationException.
     */
    @Override
    protected void handleUnmatched(Message msg) {
        if (handlers.containsKey(msg.getMessageType())) {
            handlers.get(msg.getMessageType()).accept(msg);
        } else {
            throw new UnsupportedOperationException(
                    msg.getMessageType().toString() + " is not supported value for TSListThread");
        }
    }

    /**
     * Marks the item trusted when the store matches its digest for that trusted item; the item
     * object is changed in place.
     */
    private void verifyItem(TrustedItemDigest item) throws Exception {
        item.setTrusted(TrustedItemStore.getInstance().matchesHash(item.getDigest(), item.getTrustedItem()));
    }

    /**
     * The delay is given in seconds and sent in milliseconds, so 45 becomes 45000. A failure to
     * dispatch is logged and swallowed, so callers carry on without a timer armed.
     */
    private void startTimer(int time) throws SendMesssageException {
        try {
            SetTimeOutRequest message = new SetTimeOutRequest(this, 1000 * time);
            dispatch(MessageLoopThreadType.TIMER, message);

        } catch (Throwable e) {
            LOGGER.error("Timer message cannot send \r\n" + e.getMessage(), e);
        }

    }

    /**
     * Sends the trusted-list data currently held to the signature-verify thread. The answer comes
     * back as a verifySignatureCMS_response, which processVerifyResult handles.
     */
    private void sendSignatureRequest() throws SendMesssageException {
        VerifySignatureRequest message = new VerifySignatureRequest(this, trustedListManager.skStatusHolder.getTrustedListHolder().getData(),
                null, null, null, null, true, false);
        dispatch(MessageLoopThreadType.VERIFY_SIGNATURE, message);
    }

}
