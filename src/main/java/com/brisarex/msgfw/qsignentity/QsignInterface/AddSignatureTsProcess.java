/*
 * Runs one timestamp-adding exchange as a two-message process. The incoming request becomes an
 * AddTsRequest for the VERIFY_SIGNATURE thread. The matching addTS_response fills the result code,
 * the returned signature bytes and the error text, and then the process notifies and ends. A
 * failure on either step ends the process with PROCESS_EXCEPTION and the exception text as the
 * error.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import lombok.Getter;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import signverify.AddTsRequest;
import signverify.AddTsResponse;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddSignatureTsProcess extends ResultProcess<MessageCode> {
	private static final Logger logger = LoggerFactory.getLogger(AddSignatureTsProcess.class);

	/**
	 * Holds the data of the addTS_response; it stays null until that response arrives, and it
	 * stays null if the process fails first.
	 */
	@Getter
	private byte[] signature;

	public AddSignatureTsProcess(EntityThread entityThread) {
		super(entityThread);
	}

	// QsignWebService.toTsServiceResult reads the result and the error under these names
	public MessageCode getStatus() {
		return getResult();
	}

	public String getMessage() {
		return getError();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case addSignatureTS_qseRequest:
				AddSignatureTsRequest request = (AddSignatureTsRequest) msg;
				try {
					byte[] signatureValue = request.getPayload();
					// Carries this process's id and owner along with the payload, name, options
					// and file name; the method then returns IN_PROCESS and waits for
					// addTS_response.
					AddTsRequest addTsRequest = new AddTsRequest(getProcessId(), getOwner(), request.getName(), signatureValue, request.getOptions(), request.getFileName());
					sendNextMessage(MessageLoopThreadType.VERIFY_SIGNATURE, addTsRequest);
				} catch (Throwable t) {
					logger.error(t.getMessage(), t);
					result = MessageCode.PROCESS_EXCEPTION;
					error = t.toString();
					msgProcessNotification();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case addTS_response:
				AddTsResponse response = (AddTsResponse) msg;
				result = response.getCode();
				signature = response.getData();
				error = response.getText();
				msgProcessNotification();
				return MessageProcessExecutionStatus.FINAL_RUN;
			// Other message types are ignored and the process keeps waiting.
			default:
				break;
			}

			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			result = MessageCode.PROCESS_EXCEPTION;
			error = t.toString();
			msgProcessNotification();
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
