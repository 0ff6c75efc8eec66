/*
 * Worker thread that starts one TimeStampDownloadProcess per download request, keyed by the
 * request's message id, and routes the request to it; other unmatched message types are ignored.
 */
package app.timestamp;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.TimeStampToken;

import java.util.List;

public class TimeStampDownloadProcessor extends EntityThread {
	private List<TimeStampToken> tokens = null;

	public TimeStampDownloadProcessor(MessageDispatcher msgDispatcher, List<TimeStampToken> serversInfoFromSettings) {
		super(msgDispatcher, TimeStampDownloadProcessor.class);
        this.tokens = serversInfoFromSettings;
	}

	@Override
	protected void handleUnmatched(Message message) {
		switch(message.getMessageType()) {
		case downloadTimeStamp_request:
			// All processes get the same settings list, but each copies the entries into its own
			// server list, so retry state is kept per request.
			TimeStampDownloadProcess timeStampDownloadProcess = new TimeStampDownloadProcess(this, message.getMessageId(), tokens);
			registerProcess(timeStampDownloadProcess);
			routeMessage(timeStampDownloadProcess, message);
			break;
		}
	}
}
