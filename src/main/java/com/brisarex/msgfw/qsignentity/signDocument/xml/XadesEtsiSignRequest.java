/*
 * Sign request for the XAdES ETSI format. It adds an XAdES signature builder, set fluently, to the
 * shared request fields, and its message type is fixed to signDocumentXadesEtsi_request.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.msgfw.enums.MessageType;

public class XadesEtsiSignRequest extends SignDocumentRequestBase<XadesEtsiSignRequest> {

	private XadesSignatureBuilder xadesContainer = null;

	public XadesEtsiSignRequest(MessageLoopThread sender) {
		super(sender, MessageType.signDocumentXadesEtsi_request);
	}

	public XadesEtsiSignRequest setXadesContainer(XadesSignatureBuilder xadesContainer) {
		this.xadesContainer = xadesContainer;
		return this;
	}

	public XadesSignatureBuilder getXadesContainer() {
		return xadesContainer;
	}
}
