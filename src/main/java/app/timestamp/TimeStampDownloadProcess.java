/*
 * Runs one timestamp download for a requester: it builds an RFC 3161 request over the digest of
 * the caller's data, hands it to the network thread, and answers the requester with the token or
 * an error. Configured servers are tried in list order and a failed network reply moves to the
 * next one, whereas a server named in the request gets a single attempt. The generated request is
 * kept so the reply can be validated against it, and the finishing paths reply to the owner before
 * returning FINAL_RUN.
 */
package app.timestamp;

import sylenia.ObtainTsRequest;
import sylenia.ObtainTsResponse;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import com.brisarex.common.settings.SettingsException;
import com.brisarex.crypto.exceptions.CannotDownloadTimestamp;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.TimeStampToken;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.TimeStampServerInfo;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeStampDownloadProcess extends MessageProcess {
	private static final Logger logger = LoggerFactory.getLogger(TimeStampDownloadProcess.class);

	private MessageLoopThread owner = null;

	/**
	 * Taken from the incoming request and echoed in every reply so the requester can match it.
	 */
	private long requestId = 0;
	/**
	 * Server named in the request; when non-null, no fallback to the configured list happens.
	 */
	private TimeStampInfoDetails currentServer = null;
	private final List<TimeStampInfoDetails> servers;
	/**
	 * Index into servers of the attempt in progress; it only advances after a failed network
	 * reply.
	 */
	private int serverIndex = 0;
	private byte[] requestData;
	private String digestAlgorithm;
	/**
	 * Request generated by the latest attempt and validated against the reply; each retry replaces
	 * it.
	 */
	private TimeStampRequest request = null;

    /**
     * Builds this process's own server list from settings, skipping entries with an empty web
     * address; a non-empty JKS token switches an entry to certificate authentication with the
     * password as its token. A null settings list leaves the list empty, which makes the first
     * attempt fail with a SettingsException.
     */
    public TimeStampDownloadProcess(EntityThread entityThread, long processId, List<TimeStampToken> serverInfoFormSettings){
		super(processId, entityThread);
        servers = new LinkedList<TimeStampInfoDetails>();
        if (serverInfoFormSettings != null) {
            for (TimeStampToken timeStampToken : serverInfoFormSettings) {
                if (StringUtils.isEmpty(timeStampToken.getWebAddress())) {
                    logger.warn("Cannot add timestamp token from settings. Web address is empty. Fix configuration please.");
                    continue;
                }
                TimeStampInfoDetails serverInfo = new TimeStampInfoDetails();
                serverInfo.setServerName(timeStampToken.getWebAddress());
                serverInfo.setPolicyId(timeStampToken.getPolicyId());
                if (timeStampToken.getJKSToken() != null && timeStampToken.getJKSToken().length > 0) {
                    serverInfo.setAuthentificationType(TimeStampServerInfo.AuthentificationType.CERTIFICATE_TOKEN);
                    serverInfo.setCertificate(timeStampToken.getJKSToken());
                    serverInfo.setToken(timeStampToken.getPassword());
                }
                serverInfo.setPemCertificate(timeStampToken.getPemCertificate());
                serverInfo.setPemKey(timeStampToken.getPemKey());
                servers.add(serverInfo);
            }
        }
	}
	/**
	 * Replies with a null token; the response's OK code and empty text are replaced by the given
	 * status and message.
	 */
	private void sendErrorResponse(MessageCode statusCode, String msg)
	{
		DownloadTimeStampResponse response = new DownloadTimeStampResponse(this.requestId, getOwner(), null);
		response.setCode(statusCode);
		response.setText(msg);
		owner.enqueue(response);
	}

	/**
	 * Hashes the data, builds a request that asks for the signer certificate and, when the server
	 * has one, a policy OID, then hands the encoded request to the network thread tagged with this
	 * process id as response transaction id.
	 */
	private void requestTimeStamp(TimeStampInfoDetails server) throws CannotDownloadTimestamp, Exception {

		TimeStampInfoDetails serverInfo = selectServer(server);

		byte[] digest = DigestUtils.digest2(digestAlgorithm, requestData);

		TimeStampRequestGenerator tsqGenerator = new TimeStampRequestGenerator();
		tsqGenerator.setCertReq(true);
		if (StringUtils.isNotBlank(serverInfo.getPolicyId()))
			tsqGenerator.setReqPolicy(new ASN1ObjectIdentifier(serverInfo.getPolicyId()));
		
		// The same algorithm string that selected the hash above is parsed here as an OID, so it
		// must be in dotted form.
		ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(digestAlgorithm);
		request = tsqGenerator.generate(oid, digest);

		byte[] requestBytes = request.getEncoded();

		// This local shadows the field, which keeps the Bouncy Castle request needed for
		// validation.
		ObtainTsRequest request = new ObtainTsRequest(getProcessId(), getOwner (),
				requestBytes, serverInfo);
		request.setTransactionIdResponse(getProcessId());

		sendNextMessage(MessageLoopThreadType.NETWORK, request);
	}
	/**
	 * Returns the explicit server if given; otherwise the configured server at serverIndex,
	 * failing with SettingsException when none are configured or with CannotDownloadTimestamp,
	 * naming every server, once the list is exhausted.
	 */
	private TimeStampInfoDetails selectServer(TimeStampInfoDetails server)
			throws CannotDownloadTimestamp, SettingsException {
		if (server != null)
			return server;
		
		if (servers.isEmpty())
			throw new SettingsException("No configured timestamp token");
		
		if (hasMoreServers() == false)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Timestamp servers: ");
			for (TimeStampInfoDetails check : servers)
			{
				sb.append (check.getServerName());
				sb.append (",");
			}
			
			String msg = "Cannot download timestamp. " + sb.toString();
			throw new CannotDownloadTimestamp(msg);
		}
		else
		{
			return servers.get(serverIndex);
		}
	}

	// a server given in the request is tried only once, without falling back to the configured ones
	private boolean hasMoreServers() {
		if (currentServer != null)
			return false;
		
		// Example: with three configured servers, failures move serverIndex to 1 and then 2,
		// retrying each; after the third failure it is 3 and the list is exhausted.
		return serverIndex < servers.size();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case downloadTimeStamp_request:
				DownloadTimeStampRequest downloadTimestampRequest = (DownloadTimeStampRequest) msg;

				requestId = downloadTimestampRequest.getTransactionIdResponse();
				owner = downloadTimestampRequest.getSender();

				requestData = downloadTimestampRequest.getData();

				digestAlgorithm = downloadTimestampRequest.getDigestAlgorithm();
				
				// A null server makes requestTimeStamp fall back to the configured list.
				currentServer = downloadTimestampRequest.getServer();
				requestTimeStamp(currentServer);
				
				break;
			case obtainTs_response:
				ObtainTsResponse obtainTsResponse = (ObtainTsResponse) msg;

				// When no servers remain, the last failure's code and text are passed on to the
				// owner.
				if (obtainTsResponse.getCode() != MessageCode.OK) {
					++serverIndex;
					if(hasMoreServers()) {
						// Null makes selectServer take servers.get(serverIndex), the next
						// configured entry.
						requestTimeStamp(null);
						break;
					}
					sendErrorResponse(obtainTsResponse.getCode(), obtainTsResponse.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				ASN1InputStream asn1InputStream = new ASN1InputStream(obtainTsResponse.getToken());
				TimeStampResp resp = TimeStampResp.getInstance(asn1InputStream.readObject());

				TimeStampResponse timeStampResponse = new TimeStampResponse(resp);

				// Checks the reply against the latest generated request; a mismatch throws and is
				// reported as PROCESS_EXCEPTION by the generic handler below.
				timeStampResponse.validate(request);

				// Fully qualified because the imported TimeStampToken is the settings type.
				org.bouncycastle.tsp.TimeStampToken token = timeStampResponse.getTimeStampToken();

				// Without a token, the first status string becomes the error text; any failure
				// while reading it leaves the text empty.
				if (token == null) {
					String errorString = "";
					try {
						errorString = resp.getStatus().getStatusString().getStringAt(0).toString();
					} catch (Exception e) {
					}

					logger.error("chyba pri stahovani casovej peciatky: " + errorString);
					sendErrorResponse(MessageCode.UNABLE_TO_DOWNLOAD_DATA, errorString);
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				this.owner.enqueue(new DownloadTimeStampResponse(this.requestId, this.getOwner(), token));

				return MessageProcessExecutionStatus.FINAL_RUN;
			}
		} catch (CannotDownloadTimestamp e) {
			logger.error(e.getMessage(), e);
			sendErrorResponse(MessageCode.UNABLE_TO_DOWNLOAD_DATA, e.getMessage());
			return MessageProcessExecutionStatus.FINAL_RUN;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			sendErrorResponse(MessageCode.PROCESS_EXCEPTION, e.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
		// Reached after a request was sent, so the process stays alive for the network reply.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}
}
