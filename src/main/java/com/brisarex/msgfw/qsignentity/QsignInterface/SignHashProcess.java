/*
 * Signs a precomputed hash through the SIGNER_TOKEN thread in two steps. The request's digest is
 * wrapped for SHA256 and sent as a SignDataTokenRequest. The token's response is then mapped onto
 * a SignHashResultData before the process notifies and ends. Every failure, including an
 * unexpected message type, ends with an ERROR result that holds the exception text.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.crypto.DigestUtils;
import app.digest.DigestedContent;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import app.signing.token.SignDataTokenRequest;
import app.signing.token.SignDataTokenResponse;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.sign.SignHashResult;
import com.brisarex.qsign.web.sign.SignHashResultData;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignHashProcess extends ResultProcess<SignHashResultData> {
	private static final XLogger logger = XLoggerFactory.getXLogger(SignHashProcess.class);

	private SignHashMessage request;

	public SignHashProcess(EntityThread entityThread) {
		super(entityThread);
	}

	// QsignWebService.signHash reads the result under this name
	public SignHashResultData getResultData() {
		return getResult();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case signHash_qseRequest:
				request = (SignHashMessage) msg;

				byte[] digestToSign = DigestUtils.digestInfo("SHA256", request.getDigest());
				SignDataTokenRequest signDataMsg = new SignDataTokenRequest(getProcessId(), getOwner(), new DigestedContent(null, digestToSign, "SHA256", true), request.getTokenLoginParameters());
				// Names this process's id as the one the token's signDataToken_response answers,
				// so the second case below receives it.
				signDataMsg.setTransactionIdResponse(getProcessId());

				return sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, signDataMsg);

			case signDataToken_response:
				SignDataTokenResponse signDataResponse = (SignDataTokenResponse) msg;
				// DATABASE_PROBLEM maps to ERROR_DATABASE. An OK code counts as success only with
				// a non-null token, so OK with a null token falls to ERROR, as does any other
				// code.
				if (signDataResponse.getCode() == MessageCode.DATABASE_PROBLEM) {
					result = new SignHashResultData(SignHashResult.ERROR_DATABASE, signDataResponse.getText());
				} else if (signDataResponse.getCode() == MessageCode.OK && signDataResponse.getToken() != null) {
					result = new SignHashResultData(SignHashResult.OK, signDataResponse.getText(), signDataResponse.getToken());
				} else {
					result = new SignHashResultData(SignHashResult.ERROR, signDataResponse.getText());
				}
				msgProcessNotification();
				return MessageProcessExecutionStatus.FINAL_RUN;
			default:
				// This is thrown into the outer catch, so an unexpected type ends the process with
				// an ERROR result whose text is, for example,
				// "java.lang.UnsupportedOperationException: Message is not supported: X".
				throw new UnsupportedOperationException("Message is not supported: " + msg.getMessageType());
			}
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			result = new SignHashResultData(SignHashResult.ERROR, t.toString());
			msgProcessNotification();
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
