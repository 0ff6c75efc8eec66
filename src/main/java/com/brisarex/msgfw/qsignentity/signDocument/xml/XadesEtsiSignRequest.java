package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.XadesContainer;
import com.brisarex.msgfw.enums.MessageType;

public class XadesEtsiSignRequest extends SignDocumentRequestBase<XadesEtsiSignRequest> {

	private XadesContainer xadesContainer = null;

	public XadesEtsiSignRequest(MessageLoopThread sender) {
		super(sender, MessageType.signDocumentXadesEtsi_request);
	}

	public XadesEtsiSignRequest setXadesContainer(XadesContainer xadesContainer) {
		this.xadesContainer = xadesContainer;
		return this;
	}

	public XadesContainer getXadesContainer() {
		return xadesContainer;
	}
}
