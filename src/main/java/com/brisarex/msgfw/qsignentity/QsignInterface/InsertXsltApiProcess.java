/*
 * Stores one XSLT transformation in two steps. The request's name, content, namespace, status and
 * description go unchanged to the database thread, and the insertXmlTransformation_response sets
 * the result. On OK the result holds the Xslt from the reply with empty error text; otherwise it
 * holds null plus the error text. Every ending path calls msgProcessNotification and returns
 * FINAL_RUN.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.database.entity.Xslt;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import database.InsertXmlTransformationRequest;
import database.InsertXmlTransformationResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertXsltApiProcess extends ResultProcess<InsertXsltApiProcess.InsertXsltResult> {
	/**
	 * This is a non-static inner class, so results are created through an instance of the process.
	 * Each result pairs the outcome with the stored Xslt, which is null unless SAVED.
	 */
	public class InsertXsltResult {
		private ResultType result;
		private final Xslt xslt;
		public InsertXsltResult(ResultType result, Xslt xslt) {
			super();
			this.result = result;
			this.xslt = xslt;
		}
		public ResultType getResult() {
			return result;
		}
		public Xslt getXslt() {
			return xslt;
		}
	}
	public enum ResultType {
		SAVED, BAD_STRUCTURE, DATABASE_ERROR
	}

	private static final Logger logger = LoggerFactory.getLogger(InsertXsltApiProcess.class);

	public InsertXsltApiProcess(EntityThread owner) {
		super(owner);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
			case insertXslt_qseRequest: {
				InsertXsltRequest insertXsltRequest = (InsertXsltRequest) message;
				byte[] content = insertXsltRequest.getContent();
				// The content is not parsed here, so BAD_STRUCTURE comes only from an exception
				// while building or sending the database request.
				try {
					InsertXmlTransformationRequest insertRequest = new InsertXmlTransformationRequest(getProcessId(),
							getOwner(), insertXsltRequest.getName(), content, insertXsltRequest.getNamespace(),
							insertXsltRequest.getStatus(), insertXsltRequest.getDescription());
					sendNextMessage(MessageLoopThreadType.DATABASE, insertRequest);
					break;
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
					result = new InsertXsltResult(ResultType.BAD_STRUCTURE, null);
					error = e.toString();
					msgProcessNotification();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
			}
			case insertXmlTransformation_response: {
				InsertXmlTransformationResponse insertResponse = (InsertXmlTransformationResponse) message;
				if (insertResponse.getCode() == MessageCode.OK) {
					result = new InsertXsltResult(ResultType.SAVED, insertResponse.getXslt());
					error = "";
				} else {
					result = new InsertXsltResult(ResultType.DATABASE_ERROR, null);
					// For a failing reply, error holds the reply code, a space, then the reply
					// text.
					error = insertResponse.getCode() + " " + insertResponse.getText();
				}
				msgProcessNotification();
				return MessageProcessExecutionStatus.FINAL_RUN;
			}
			}
			// Reached after the request case breaks, or for any other message type; the process
			// stays open.
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable throwable) {
			logger.error(throwable.getMessage(), throwable);
			result = new InsertXsltResult(ResultType.DATABASE_ERROR, null);
			error = throwable.toString();
			msgProcessNotification();
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
