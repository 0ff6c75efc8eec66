/*
 * Converts an XML e-form into an XML data container through a three-step exchange with the
 * database thread. The convert request parses the form and asks for its stylesheet. The
 * transformation response installs the preferred XSLT on the detector and asks for the schema. The
 * schema response validates the form, installs the schema and builds the result. State from the
 * first step lives in fields, so the messages must arrive in this order; each step either sends
 * the next request or sets result and notifies.
 */
package milavik;

import database.SelectXsltResponse;
import database.SelectXmlSchemaRequest;
import database.SelectXmlSchemaResponse;
import database.SelectXmlTransformationRequest;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import text.TextDetector;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.xml.XmlToSchemaValidator;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXParseException;

public class ConvertXmlProcess extends ResultProcess<ConvertXmlResult> {
	private final static XLogger logger = XLoggerFactory.getXLogger(ConvertXmlProcess.class);

	/**
	 * Kept in fields because the three steps run on separate messages. Each is set in the request
	 * step and read in the later ones.
	 */
	private ValidationOptions options;
	private SignatureAttachment dataContainer;
	private XadesSkContainer xadesContainer;
	private TextDetector converter;
	/**
	 * Canonicalization algorithm and digest URI used for trusted installs. This is the same pair
	 * DatabaseRequestProcessor uses when registering schema and transformation hashes.
	 */
	String certAlias = XmlCanonicalizer.DEFAULT_ALGORITHM;
	String signatureProfile = DigestUtils.sha256Uri();

	public ConvertXmlProcess(EntityThread thread) {
		super(thread);
	}

	/**
	 * Only application/x-eform-xml is accepted; the request case maps the thrown exception to
	 * UNSUPPORTED_SIGNATURE_TYPE.
	 */
	private void checkMimeType() {
		if (!"application/x-eform-xml".equals(dataContainer.getMimeType())) {
			throw new UnsupportedOperationException("Skonvertovať je možné iba formulár. Mimetype: application/x-eform-xml");
		}
	}

	/**
	 * Handles one message of the exchange. It returns IN_PROCESS while waiting for the database
	 * and FINAL_RUN once result is set.
	 */
	@Override
	public MessageProcessExecutionStatus runMsg(Message qsignMessage) {
		try {
			switch (qsignMessage.getMessageType()) {
			case convertXmlToXmlDataContainer_request:
				try {
					ConvertXmlRequest req = (ConvertXmlRequest) qsignMessage;

					dataContainer = req.getDataContainer();

					if (req.getOptions() != null) {
						options = req.getOptions();
					} else {
						options = new ValidationOptions(true, true);
					}

					checkMimeType();

					// Both parsers read the same bytes. The XAdES container supplies the
					// stylesheet URI and schema location, and the detector keeps the content to
					// validate and convert.
					xadesContainer = new XadesSkContainer(dataContainer.getData());
					converter = TextDetector.parse(dataContainer.getData());

					return requestXmlTransformation(xadesContainer.getStylesheet());
				} catch (SAXParseException e) {
					// Parse errors become INVALID_DOCUMENT_FORMAT, and the mime-type check becomes
					// UNSUPPORTED_SIGNATURE_TYPE. Other failures reach the outer catch as
					// PROCESS_EXCEPTION.
					logger.catching(e);
					return finishWithError(MessageCode.INVALID_DOCUMENT_FORMAT, e.toString());
				} catch (UnsupportedOperationException e) {
					logger.error(e.getMessage(), e);
					return finishWithError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, e.toString());
				}
			case selectXmlTransformation_response:
				SelectXsltResponse xsltResp = (SelectXsltResponse) qsignMessage;
				// A failing database code and its text are passed straight into the result.
				if (xsltResp.getCode() != MessageCode.OK) {
					logger.error(xsltResp.getText());
					return finishWithError(xsltResp.getCode(), xsltResp.getText());
				} else {
					Xslt xslt = xsltResp.getPreferredXslt();
					if (xslt == null) {
						return finishWithError(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD, "Unable to find xslt. Uri: " + xadesContainer.getStylesheet());
					}

					// With isCheckRevocation, the XSLT is canonicalized and installed with its URI
					// and the algorithm pair. Otherwise its bytes are decoded as UTF-8 and
					// installed as plain text.
					if (options.isCheckRevocation()) {
						byte[] canonicalizedXslt = XmlCanonicalizer.canonicalizeAndTransform(xslt.getValue(), certAlias, signatureProfile);
						converter.setTrustedTransformation(xslt.getUri(), certAlias, signatureProfile, canonicalizedXslt, xslt.getTransformType());
					} else {
						converter.setTransformation(new String(xslt.getValue(), "UTF-8"), xslt.getTransformType());
					}
					return requestXmlSchema(xadesContainer.getSchemaLocation());
				}
			case selectXmlSchema_response:
				SelectXmlSchemaResponse xsdResp = (SelectXmlSchemaResponse) qsignMessage;
				if (xsdResp.getCode() != MessageCode.OK) {
					logger.error(xsdResp.getText());
					return finishWithError(xsdResp.getCode(), xsdResp.getText());
				}

				Xsd xmlSchema = xsdResp.getXsd();
				if (xmlSchema == null || xmlSchema.getValue() == null) {
					return finishWithError(MessageCode.UNABLE_TO_FIND_XSLT_OR_XSD, "Unable to find xsd. Uri: " + xadesContainer.getSchemaLocation());
				}

				// Form content is checked against the schema before the schema is installed. A
				// mismatch ends with INVALID_DOCUMENT_FORMAT and no data container.
				if (!XmlToSchemaValidator.validateXmlToSchema(converter.content(), xmlSchema.getValue(), false, false)) {
					return finishWithError(MessageCode.INVALID_DOCUMENT_FORMAT, "Xml form is not valid according to schema");
				}

				// Same trusted-or-plain choice as for the XSLT, driven by the same option.
				if (this.options.isCheckRevocation()) {
					byte[] canonicalizedXslt = XmlCanonicalizer.canonicalizeAndTransform(xmlSchema.getValue(), certAlias, signatureProfile);
					converter.setTrustedSchema(xmlSchema.getUri(), certAlias, signatureProfile, canonicalizedXslt);
				} else {
					converter.setSchema(new String(xmlSchema.getValue(), "UTF-8"));
				}

				return finishWithDataContainer();
			default:
				// Unexpected message types end the process instead of throwing.
				return finishWithError(MessageCode.PROCESS_EXCEPTION,
						"Unsupported message: " + qsignMessage.toString() + " for process " + this.getClass().getSimpleName());
			}
		} catch (Throwable e) {
			// Covers decoding, canonicalization, validation and send failures from every case.
			logger.error(e.getMessage(), e);
			return finishWithError(MessageCode.PROCESS_EXCEPTION, e.toString());
		}
	}

	/**
	 * The process id becomes the response transaction id, so the database reply is routed back to
	 * this process. Send failures propagate to the outer catch in runMsg.
	 */
	private MessageProcessExecutionStatus requestXmlTransformation(String name) throws SendMesssageException {
		SelectXmlTransformationRequest request = new SelectXmlTransformationRequest(getOwner(), name);
		request.setTransactionIdResponse(this.getProcessId());
		sendNextMessage(MessageLoopThreadType.DATABASE, request);
		return MessageProcessExecutionStatus.IN_PROCESS;
	}

	private MessageProcessExecutionStatus requestXmlSchema(String schemaLocation) throws SendMesssageException {
		SelectXmlSchemaRequest request = new SelectXmlSchemaRequest(getOwner(), schemaLocation);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.DATABASE, request);
		return MessageProcessExecutionStatus.IN_PROCESS;
	}

	/**
	 * Copies the input name, sets the data-container mime type and takes the container bytes from
	 * the detector. It calls msgProcessNotification only after result is fully set.
	 */
	private MessageProcessExecutionStatus finishWithDataContainer() {
		SignatureAttachment conv = new SignatureAttachment();
		conv.setName(dataContainer.getName());
		conv.setMimeType("application/vnd.gov.sk.xmldatacontainer+xml; charset=utf-8");
		conv.setData(converter.createDataContainer());

		result = new ConvertXmlResult();
		result.setDataContainer(conv);
		result.setCode(MessageCode.OK);

		super.msgProcessNotification();
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	/**
	 * The result carries only the code; the text goes into the inherited error field.
	 */
	private MessageProcessExecutionStatus finishWithError(MessageCode code, String text) {
		result = new ConvertXmlResult();
		result.setCode(code);
		error = text;

		super.msgProcessNotification();
		return MessageProcessExecutionStatus.FINAL_RUN;
	}
}
