/*
 * Stores one XML schema in two steps. The request message's name, content, namespace and status
 * are forwarded unchanged to the database thread, and the insertXmlSchema_response sets the
 * result. On OK the result carries the Xsd from the reply; on any failure it carries null. Every
 * ending path calls msgProcessNotification and returns FINAL_RUN.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.database.entity.Xsd;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import database.InsertXmlSchemaRequest;
import database.InsertXmlSchemaResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertXsdApiProcess extends ResultProcess<InsertXsdApiProcess.InsertXsdResult> {
	/**
	 * This is a non-static inner class, so each instance holds a reference to the enclosing
	 * process and must be created through one.
	 */
	public class InsertXsdResult {
		private final ResultType result;
		private final Xsd xsd;
		public InsertXsdResult(ResultType result, Xsd xsd) {
			super();
			this.result = result;
			this.xsd = xsd;
		}
		public ResultType getResult() {
			return result;
		}
		public Xsd getXsd() {
			return xsd;
		}
	}
	public enum ResultType {
		SAVED, BAD_STRUCTURE, DATABASE_ERROR
	}

	private static final Logger logger = LoggerFactory.getLogger(InsertXsdApiProcess.class);

	public InsertXsdApiProcess(EntityThread owner) {
		super(owner);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
			case insertXsd_qseRequest: {
				InsertXsdRequest insertXsdRequest = (InsertXsdRequest) message;
				byte[] content = insertXsdRequest.getContent();
				// The content is not parsed here, so BAD_STRUCTURE is reported only if building or
				// sending the database request throws.
				try {
					InsertXmlSchemaRequest insertRequest = new InsertXmlSchemaRequest(getProcessId(), getOwner(),
							insertXsdRequest.getName(), content, insertXsdRequest.getNamespace(),
							insertXsdRequest.getStatus());
					sendNextMessage(MessageLoopThreadType.DATABASE, insertRequest);
					break;
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
					result = new InsertXsdResult(ResultType.BAD_STRUCTURE, null);
					error = e.toString();
					msgProcessNotification();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
			}
			case insertXmlSchema_response: {
				InsertXmlSchemaResponse insertResponse = (InsertXmlSchemaResponse) message;
				if (insertResponse.getCode() == MessageCode.OK) {
					result = new InsertXsdResult(ResultType.SAVED, insertResponse.getXsd());
					error = "";
				} else {
					result = new InsertXsdResult(ResultType.DATABASE_ERROR, null);
					// For a failing reply, the error text is its code, a space, then its message
					// text.
					error = insertResponse.getCode() + " " + insertResponse.getText();
				}
				msgProcessNotification();
				return MessageProcessExecutionStatus.FINAL_RUN;
			}
			}
			// Both the request case's break and any unmatched message type return IN_PROCESS,
			// leaving the process waiting.
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable throwable) {
			logger.error(throwable.getMessage(), throwable);
			result = new InsertXsdResult(ResultType.DATABASE_ERROR, null);
			error = throwable.toString();
			msgProcessNotification();
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
