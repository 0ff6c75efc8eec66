/*
 * Shared base for sign requests, built by chaining setters for data, time-stamp choice and token
 * login. Each setter returns the concrete subclass through an unchecked cast, so a chain can go on
 * with subclass methods.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.signer.info.CertificateWithPath;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public abstract class SignDocumentRequestBase<T extends SignDocumentRequestBase<T>> extends ProcessMessage {
	private byte[] data = null;
	private boolean addTimeStamp;
	private TimeStampInfoDetails tsTokenInfo;
	private CertificateWithPath tokenLoginParameters;
	private boolean validationEnabled = true;

	public SignDocumentRequestBase(MessageLoopThread sender, MessageType type) {
		super(sender, type);
	}

	/**
	 * In the XAdES_SK process, non-null data is used as a ready signature value instead of asking
	 * the token for one.
	 */
	public T setData(byte[] data) {
		this.data = data;
		return self();
	}

	/**
	 * The flag and the time-stamp service details are set together. The XAdES_SK process reads the
	 * details only on its time-stamp path.
	 */
	public T setTimeStamp(boolean value, TimeStampInfoDetails tsTokenInfo) {
		this.addTimeStamp = value;
		this.tsTokenInfo = tsTokenInfo;
		return self();
	}

	public T setTokenLoginParameters(CertificateWithPath tokenLoginParameters) {
		this.tokenLoginParameters = tokenLoginParameters;
		return self();
	}

	public boolean getTimeStamp() {
		return addTimeStamp;
	}

	public TimeStampInfoDetails getTsTokenInfo() {
		return tsTokenInfo;
	}

	public CertificateWithPath getTokenLoginParameters() {
		return tokenLoginParameters;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isValidationEnabled() {
		return validationEnabled;
	}

	/**
	 * The cast holds as long as each subclass passes its own type as T, as XadesEtsiSignRequest
	 * and XadesSkSignRequest do.
	 */
	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
}
