/*
 * Adds timestamps to the signatures of a CadesAsicContainer or AsiceContainer one signature at a
 * time, handing each signature to a CMS or XAdES timestamp process through the messaging
 * framework. The start request captures the container, options and an optional signature name,
 * then advance either reports the finished container or sends the next per-signature request. Each
 * binary reply goes to storeSignature, which writes the timestamped signature back, bumps
 * signatureIndex and calls advance again. The container, index and selected name are state shared
 * across these message rounds, so the handlers depend on running in this order within one process
 * instance.
 */
package app.timestamp2;

import app.asic.AsiceContainer;
import app.asic.AsicContainerBase;
import app.asic.CadesAsicContainer;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.signer.info.SignatureValidators;
import com.brisarex.crypto.exceptions.UnableToInsertTimestampException;
import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import resources.ApplicationResources;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsicETimestampProcess extends ReportingOperationProcess {

	private static final Logger log = LoggerFactory.getLogger(AsicETimestampProcess.class);

	private AsicContainerBase container = null;
	private TimeStampInfoDetails context = null;
	/**
	 * Position of the next signature to timestamp when no name is given; after a named signature
	 * is stored it becomes 1, which advance treats as done.
	 */
	private int signatureIndex = 0;
	/**
	 * Optional name of a single signature to timestamp; empty or null means every signature, in
	 * container order.
	 */
	private String signatureName = null;
	private String documentName;
	
	/**
	 * Exact file name of the signature matched by findByName, kept so storeSignature writes back
	 * under the container's own spelling rather than the case-insensitive request value.
	 */
	private String selectedSignatureName = null;
	private Map<MessageType, MessageOperation> operations = null;

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		// Built on first call and reused; maps the start request and both timestamp reply types to
		// their handlers.
		if (operations == null) {
			operations = new HashMap<>();
			operations.put(MessageType.addSignatureTSASiCe_request, MessageOperation.create(m -> start((AsicETimestampRequest) m)));
			// CMS and XAdES replies both carry the timestamped signature as BinaryResponse data,
			// so they share one handler.
			operations.put(MessageType.addSignatureTSCMS_response,  MessageOperation.create(m -> storeSignature((BinaryResponse) m)));
			operations.put(MessageType.addSignTSXades_response,  MessageOperation.create(m -> storeSignature((BinaryResponse) m)));
		}
		return operations;
	}

	public AsicETimestampProcess(EntityThread entityThread, long processId) {
		super(processId, entityThread);
	}

	private MessageProcessExecutionStatus start(AsicETimestampRequest message) {
		container = (AsicContainerBase) message.getPayload();
		context = message.getOptions();
		signatureName = message.getFileName();
		documentName = message.getName();
		try {
			// Fails early on a container with no signatures, so advance never indexes into an
			// empty list.
			validateSignatures();
		} catch (UnableToInsertTimestampException e) {
			return super.reportError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e);
		}
		
		return advance();	
	}
	
	private MessageProcessExecutionStatus advance() {
		try {
			// Done when every signature has been processed, e.g. with 3 signatures indices 0, 1
			// and 2 are sent and after the third reply the index is 3; or, with a name given, once
			// the single named signature has been stored.
			if (container.getSignatures().size() == signatureIndex
					|| (!StringUtils.isEmpty(signatureName) && signatureIndex == 1)) {
				return reportResult(container.toBytes());
			}
			
			sendTimestampRequest();
		} catch (UnableToInsertTimestampException e) {
			return super.reportError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e);
		} catch (AsicContainerException e) {
			return super.reportError(MessageCode.PROCESS_EXCEPTION, e);
		}	
			
		// A request is out; the process waits for the reply that is routed to storeSignature.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}

	private void sendTimestampRequest() throws UnableToInsertTimestampException {
		byte[] signatureBytes = findSignatureBytes();
		if (signatureBytes == null) {
			throw new UnableToInsertTimestampException(String.format(ApplicationResources.settings.errors.signatureNotFound(), signatureName));
		}
		
		// The container's runtime class picks the delegate: raw CMS bytes for a CAdES container,
		// parsed XAdES details for an ASiC-E one; any other class throws an unchecked exception
		// that advance does not catch.
		if (container instanceof CadesAsicContainer) {
			sendNextMessage(new CmsTimestampRequest(getOwner(), documentName, signatureBytes, context, signatureName));
		} else if (container instanceof AsiceContainer) {
			XadesSignatureDetails details = SignatureValidators.parseXades(signatureBytes);
			sendNextMessage(new XadesTimestampRequest(getOwner(), documentName, details, context, signatureName));
		} else {
			throw new UnsupportedOperationException(container.getClass() + " is not supported type for add timestamp");
		}
	}
	
	private byte[] findSignatureBytes() {
		byte[] signatureBytes;
		// Without a name the signature at signatureIndex is taken by position; with a name the
		// lookup also records selectedSignatureName and yields null when nothing matches.
		if (StringUtils.isEmpty(signatureName)) {
			signatureBytes = container.getSignatures().get(signatureIndex).getContent();
		} else {
			signatureBytes = findByName(signatureName);
			if (signatureBytes == null) {
				return null;
			}
		}
		return signatureBytes;
	}

	private byte[] findByName(String signatureName) {
		for (AsicSignatureInfo signature : container.getSignatures()) {
			// Matching ignores case, and the first match in container order wins.
			if (signatureName.equalsIgnoreCase(signature.getFileName())) {
				this.selectedSignatureName = signature.getFileName(); 
				return signature.getContent();
			}
		}
		return null;
	}

	private void validateSignatures() throws UnableToInsertTimestampException {
		if (container.getSignatures() == null || container.getSignatures().isEmpty()) {
			throw new UnableToInsertTimestampException(ApplicationResources.settings.errors.noSignatures());
		}

	}

	private MessageProcessExecutionStatus storeSignature(BinaryResponse message) {
		byte[] timestamped = message.getData();
		try {
			// Uses the same mode as findSignatureBytes: by name via selectedSignatureName,
			// otherwise by index.
			if (!StringUtils.isEmpty(signatureName)) {
				container.setSignatureContentByName(selectedSignatureName, timestamped);
			} else {
				container.setSignatureContent(signatureIndex, timestamped);
			}
			// Incremented only after a successful write, so a failed write reports the error
			// without moving on.
			signatureIndex++;
		} catch (Exception e) {
			return super.reportError(e);
		}
		
		return advance();
	}
	
	private MessageProcessExecutionStatus reportResult(byte[] content) {
		return super.reportSuccess(new AsicETimestampResponse(this.idForResponse, getOwner(), content));
	}
	
	@Override
	protected ResponseMessage generateEmptyResponse() {
		return new AsicETimestampResponse(this.idForResponse, getOwner(), null);
	}
}
