/*
 * Verifies the schema and transformation that an XML data container names, running as a
 * message-driven process in several steps. A request first parses the container. For referenced
 * items, it asks the database thread for the schema and then the transformation, and checks each
 * found item's digest against the container. It then asks the trust thread which found items are
 * trusted. Embedded items skip the database and go straight to the trust check. The fields carry
 * state between these steps, so each handler relies on the earlier ones having filled them, and
 * each non-error path ends in finish.
 */
package app.verify.xdc;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;

import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;
import database.SelectXsltResponse;

import text.TextDetector;

import com.brisarex.model.verify.TrustedItemDigest;
import com.brisarex.model.verify.VerificationInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.qsignentity.trustedList.VerifyTrustedItemsRequest;
import com.brisarex.msgfw.qsignentity.trustedList.VerifyTrustedItemsResponse;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;

import generated.TrustedItemType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedPresentationSchemaReferenceSCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedXSDReferenceSCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.XMLDataContainerCType;

/**
 * Overenie XML dátového kontajnera: schéma a transformácia, na ktoré kontajner odkazuje, sa vyhľadajú v databáze
 * a porovnajú s odtlačkami v kontajneri (vložené sú súčasťou kontajnera); potom sa overí, či sú dôveryhodné.
 */
public class XdcVerifyProcess extends ReportingOperationProcess {
	private static final Logger logger = LoggerFactory.getLogger(XdcVerifyProcess.class);

	/**
	 * These come from the container's referenced-schemas element. Both are null in the embedded
	 * case, and either may be null when the container names only one item.
	 */
	private UsedXSDReferenceSCType schemaReference;
	private UsedPresentationSchemaReferenceSCType transformationReference;
	/**
	 * Built in handleRequest and filled in by later responses. Both are set on every path that
	 * reaches sendTrustedItems, which dereferences them.
	 */
	private VerificationInfo schemaInfo = null;
	private VerificationInfo transformationInfo = null;
	/**
	 * Both start false and change only when a successful trust response names the item, so any
	 * failure leaves them false.
	 */
	private Boolean schemaTrusted = false;
	private Boolean transformationTrusted = false;

	private Map<MessageType, MessageOperation> operations = null;

	public XdcVerifyProcess(EntityThread owner, long processId) {
		super(processId, owner);
	}

	/**
	 * Answers with the state reached so far, carrying the OK code set by the XdcVerifyResponse
	 * constructor.
	 */
	@Override
	protected ResponseMessage generateEmptyResponse() {
		return new XdcVerifyResponse(idForResponse, getOwner(), schemaInfo, transformationInfo, schemaTrusted, transformationTrusted);
	}

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		// The map is built on first use and reused afterwards, mapping each message type this
		// process accepts to its handler.
		if (operations == null) {
			operations = new HashMap<>();
			operations.put(MessageType.verifyXdc_request,
					MessageOperation.create(m -> handleRequest((XdcVerifyRequest) m)));
			operations.put(MessageType.selectXmlSchema_response,
					MessageOperation.create(m -> handleSchemaResponse((SelectXmlSchemaResponse) m)));
			operations.put(MessageType.selectXmlTransformation_response,
					MessageOperation.create(m -> handleTransformationResponse((SelectXsltResponse) m)));
			operations.put(MessageType.verifyTrustedItem_response,
					MessageOperation.create(m -> handleTrustedItemsResponse((VerifyTrustedItemsResponse) m), false));
		}
		return operations;
	}

	/**
	 * Referenced items take precedence when the container has both kinds, and a container with
	 * neither is reported as an error.
	 */
	private MessageProcessExecutionStatus handleRequest(XdcVerifyRequest request) {
		final TextDetector xdc;
		try {
			// Only IllegalArgumentException becomes an invalid-format error; other exceptions from
			// parsing are not caught here.
			xdc = TextDetector.parse(request.getData());
		} catch (IllegalArgumentException e) {
			return reportError(MessageCode.INVALID_DOCUMENT_FORMAT, e);
		}
		final XMLDataContainerCType container = xdc.getDataContainer();

		if (container.getUsedSchemasReferenced() != null) {
			schemaReference = container.getUsedSchemasReferenced().getUsedXSDReference();
			transformationReference = container.getUsedSchemasReferenced().getUsedPresentationSchemaReference();
			// Each info starts as not found, not matching and not trusted. It is keyed by the
			// reference's URI, or by null when that reference is absent.
			schemaInfo = newInfo(schemaReference == null ? null : schemaReference.getValue());
			transformationInfo = newInfo(transformationReference == null ? null : transformationReference.getValue());
			// With a schema reference, the next step is handleSchemaResponse; otherwise the schema
			// lookup is skipped and the transformation is requested directly.
			if (schemaReference != null) {
				return sendNextMessage(MessageLoopThreadType.DATABASE,
						new SelectXmlSchemaRequest(getProcessId(), getOwner(), schemaReference.getValue()));
			}
			return requestTransformation();
		}

		if (container.getUsedSchemasEmbedded() != null) {
			// vložená schéma a transformácia sú podpísané spolu s kontajnerom
			final String name = container.getXMLData() == null ? null : container.getXMLData().getIdentifier();
			// Embedded content counts as found and matching without any digest check. A missing
			// part leaves its info without data, so it is left out of the trust request.
			schemaInfo = embeddedInfo(name, xdc.embeddedSchema());
			transformationInfo = embeddedInfo(name, xdc.embeddedXslt());
			return sendTrustedItems();
		}

		return reportError(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD, "XML dátový kontajner neuvádza schému ani transformáciu.");
	}

	/**
	 * Reached only after handleRequest sent a schema query, so schemaReference and schemaInfo are
	 * already set.
	 */
	private MessageProcessExecutionStatus handleSchemaResponse(SelectXmlSchemaResponse response) {
		final Xsd xsd = response.getXsd();
		if (xsd != null && xsd.getValue() != null) {
			schemaInfo.setChainValid(true);
			// The data is kept even when the digest does not match, so a found schema goes to the
			// trust check with signatureValid false.
			schemaInfo.setData(xsd.getValue());
			schemaInfo.setSignatureValid(digestMatches(schemaReference.getDigestValue(), schemaReference.getDigestMethod(),
					xsd.getValue(), schemaReference.getTransformAlgorithm()));
		} else {
			logger.warn("Schéma XML dátového kontajnera sa nenašla: {}", schemaReference.getValue());
		}
		// Whether or not the schema was found, the process moves on to the transformation.
		return requestTransformation();
	}

	/**
	 * With no transformation reference, the process goes straight to the trust check; otherwise
	 * the answer arrives in handleTransformationResponse.
	 */
	private MessageProcessExecutionStatus requestTransformation() {
		if (transformationReference == null) {
			return sendTrustedItems();
		}
		return sendNextMessage(MessageLoopThreadType.DATABASE,
				new SelectXmlTransformationRequest(getProcessId(), getOwner(), transformationReference.getValue()));
	}

	private MessageProcessExecutionStatus handleTransformationResponse(SelectXsltResponse response) {
		final List<Xslt> xslts = response.getXslts();
		// Several transformations may come back; finding any sets chainValid, but only the first
		// whose digest matches supplies the data and signatureValid. Example: with two results
		// where only the second matches, the second's bytes become the data. If none matches, the
		// data stays null and the transformation is not sent for trust checking.
		if (xslts != null && !xslts.isEmpty()) {
			transformationInfo.setChainValid(true);
			for (Xslt xslt : xslts) {
				if (xslt.getValue() != null && digestMatches(transformationReference.getDigestValue(),
						transformationReference.getDigestMethod(), xslt.getValue(), transformationReference.getTransformAlgorithm())) {
					transformationInfo.setData(xslt.getValue());
					transformationInfo.setSignatureValid(true);
					break;
				}
			}
		} else {
			logger.warn("Transformácia XML dátového kontajnera sa nenašla: {}", transformationReference.getValue());
		}
		return sendTrustedItems();
	}

	/**
	 * Only items with data are checked, so an item that was not found, or an absent embedded part,
	 * keeps trusted false.
	 */
	private MessageProcessExecutionStatus sendTrustedItems() {
		final List<TrustedItemDigest> items = new LinkedList<>();
		if (schemaInfo.getData() != null) {
			items.add(new TrustedItemDigest(schemaInfo.getData(), TrustedItemType.TRUSTED_SCHEMA));
		}
		if (transformationInfo.getData() != null) {
			items.add(new TrustedItemDigest(transformationInfo.getData(), TrustedItemType.TRUSTED_TRANSFORMATION));
		}
		// With nothing to check, the process ends at once with OK and both trust flags false.
		if (items.isEmpty()) {
			return finish(MessageCode.OK, null);
		}
		return sendNextMessage(MessageLoopThreadType.TRUST, new VerifyTrustedItemsRequest(getProcessId(), getOwner(), items));
	}

	private MessageProcessExecutionStatus handleTrustedItemsResponse(VerifyTrustedItemsResponse response) {
		if (response.getCode() != MessageCode.OK || response.getItems() == null) {
			// dôveryhodnosť sa nepodarilo zistiť: schéma ani transformácia sa nepovažujú za dôveryhodné
			return finish(response.getCode(), response.getText());
		}
		for (TrustedItemDigest item : response.getItems()) {
			// A null trusted value counts as untrusted.
			final boolean trusted = item.getTrusted() != null && item.getTrusted();
			// Items of other types are ignored, and an item type missing from the reply keeps its
			// false flag.
			switch (item.getTrustedItem()) {
				case TRUSTED_SCHEMA:
					schemaTrusted = trusted;
					schemaInfo.setTrusted(trusted);
					break;
				case TRUSTED_TRANSFORMATION:
					transformationTrusted = trusted;
					transformationInfo.setTrusted(trusted);
					break;
				default:
					break;
			}
		}
		return finish(MessageCode.OK, null);
	}

	/**
	 * The given code and text replace the constructor's OK, so a failed trust check passes its
	 * code through while the infos still hold the digest results.
	 */
	private MessageProcessExecutionStatus finish(MessageCode code, String text) {
		final XdcVerifyResponse response = new XdcVerifyResponse(idForResponse, getOwner(), schemaInfo, transformationInfo,
				schemaTrusted, transformationTrusted);
		response.setCode(code);
		response.setText(text);
		return reportSuccess(response);
	}

	/**
	 * Odkazovaná položka: zatiaľ nenájdená, odtlačok nezhodný, nedôveryhodná.
	 */
	private static VerificationInfo newInfo(String uri) {
		final VerificationInfo info = new VerificationInfo(uri);
		info.setChainValid(false);
		info.setSignatureValid(false);
		info.setTrusted(false);
		return info;
	}

	private static VerificationInfo embeddedInfo(String name, byte[] content) {
		final VerificationInfo info = newInfo(name);
		if (content != null) {
			info.setChainValid(true);
			info.setSignatureValid(true);
			info.setData(content);
		}
		return info;
	}

	/**
	 * Any exception from DigestUtils.verify counts as a mismatch and is logged rather than failing
	 * the process.
	 */
	private static boolean digestMatches(byte[] digest, String digestMethod, byte[] content, String transformAlgorithm) {
		try {
			return DigestUtils.verify(digest, digestMethod, content, transformAlgorithm);
		} catch (Exception e) {
			logger.warn("Odtlačok sa nepodarilo overiť: " + e.getMessage(), e);
			return false;
		}
	}
}
