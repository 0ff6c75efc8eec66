/*
 * Works through a list of web CRL entries one at a time. For each entry it downloads the CRL on
 * the network thread, parses it, inserts it on the database thread, then stores the entry's
 * next-update date. Progress is message driven: runMsg answers each response by sending the next
 * request. advance moves index forward and either posts an UpdateNextCrlRequest back to this
 * process or ends the run through finish. A bad response code, unparsable data or any exception
 * skips to the next entry instead of stopping the run. finish notifies the update thread and
 * returns FINAL_RUN.
 */
package ralsalia;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageProcess;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.database.entity.WebRalsaLia;

import pki.CrlData;

import database.InsertCrlRequest;
import database.InsertCrlResponse;
import database.UpdateWebCrlNextUpdateRequest;
import database.UpdateWebCrlNextUpdateResponse;

import java.util.List;

import sylenia.DownloadCommonDataRequest;
import sylenia.DownloadCommonDataResponse;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RalsaLiaProcess extends MessageProcess {
    private static final XLogger log = XLoggerFactory.getXLogger(RalsaLiaProcess.class);
    /**
     * Entries are handled in list order. A null or empty list makes the start request finish at
     * once without any download.
     */
    private final List<WebRalsaLia> webCrlUpdates;
    /**
     * Holds the CRL parsed from the latest download between the insert request and its response,
     * because the next-update date is read from it only after the insert succeeds.
     */
    private CrlData downloadedData = null;
    // position of the CRL currently processed; advanced before each download
    private int index = -1;

    public RalsaLiaProcess(EntityThread parent, List<WebRalsaLia> webCrls) {
        super(parent);
        this.webCrlUpdates = webCrls;
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        try {
            switch (msg.getMessageType()) {
                case startUpdateCrl_request: {
                    // With entries present, advance moves index from -1 to 0 and so begins with
                    // the first entry.
                    if (webCrlUpdates == null || webCrlUpdates.isEmpty()) {
                        return finish();
                    } else {
                        return advance();
                    }
                }
                case updateNextCrl_request: {
                    // Index is in range here because advance posts this request only after
                    // checking index < size.
                    log.info("Index : " + index + " Processing CRL: " + webCrlUpdates.get(index).getWebCrl());
                    DownloadCommonDataRequest request = new DownloadCommonDataRequest(this.getProcessId(), getOwner(), webCrlUpdates.get(index).getWebCrl(), false);
                    // The reply arrives as downloadCommonData_response and is handled in the next
                    // case.
                    sendNextMessage(MessageLoopThreadType.NETWORK, request);
                }
                break;
                case downloadCommonData_response: {
                    DownloadCommonDataResponse response = (DownloadCommonDataResponse) msg;
                    if (response.getCode() != MessageCode.OK) {
                        log.error("Message type:{} result:{} Description:{}", response.getMessageType(), response.getCode(), response.getText());
                        return advance();
                    }
                    // A null result means the bytes did not parse as a CRL, so the entry is
                    // skipped.
                    downloadedData = CrlData.parse(response.getData());
                    if (downloadedData == null) {
                        return advance();
                    }
                    InsertCrlRequest insertRequest = new InsertCrlRequest(this.getProcessId(), this.getOwner(), downloadedData);
                    sendNextMessage(MessageLoopThreadType.DATABASE, insertRequest);
                }
                break;
                case insertCrl_response: {
                    InsertCrlResponse response = (InsertCrlResponse) msg;
                    if (response.getCode() != MessageCode.OK) {
                        log.error("Message type:{} result:{} Description:{}", response.getMessageType(), response.getCode(), response.getText());
                        return advance();
                    }
                    // Any exception here, for example from a missing next-update value, reaches
                    // the catch below and moves on to the next entry.
                    UpdateWebCrlNextUpdateRequest updateRequest = new UpdateWebCrlNextUpdateRequest(this.getProcessId(), this.getOwner(), webCrlUpdates.get(index).getWebCrl(), downloadedData.getNextUpdate().getDate());
                    sendNextMessage(MessageLoopThreadType.DATABASE, updateRequest);
                }
                break;
                case updateWebCrlNextUpdate_response: {
                    UpdateWebCrlNextUpdateResponse response = (UpdateWebCrlNextUpdateResponse) msg;
                    // A failed date update is only logged, because the CRL is already inserted;
                    // either way processing advances.
                    if (response.getCode() != MessageCode.OK) {
                        log.error("Message type:{} result:{} Description:{}", response.getMessageType(), response.getCode(), response.getText());
                    }
                    return advance();
                }

                // Other message types are ignored and the process stays IN_PROCESS.
                default:

            }
        } catch (Throwable e) {
            // Catching Throwable keeps one entry's failure from ending the whole run.
            log.catching(e);
            return advance();
        }
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

    /**
     * Each call handles exactly one step. With 3 entries, index goes -1→0, 0→1 and 1→2, and each
     * of those calls posts a request. The fourth call makes index 3, which equals size, so finish
     * runs.
     */
    private MessageProcessExecutionStatus advance() {
        index++;
        if (index < webCrlUpdates.size()) {
            sendNextMessage(new UpdateNextCrlRequest(getProcessId(), getOwner()));
            return MessageProcessExecutionStatus.IN_PROCESS;
        } else {
            return finish();
        }
    }

    /**
     * A failed send is only logged; FINAL_RUN is returned whether or not the update thread
     * received the finish message.
     */
    private MessageProcessExecutionStatus finish() {
        FinishUpdateCrlRequest finishRequest = new FinishUpdateCrlRequest(getProcessId(), getOwner());
        try {
            sendNextMessage(MessageLoopThreadType.CRL_UPDATE, finishRequest);
        } catch (SendMesssageException e) {
            log.error(e.getMessage(), e);
        }
        return MessageProcessExecutionStatus.FINAL_RUN;
    }
}
