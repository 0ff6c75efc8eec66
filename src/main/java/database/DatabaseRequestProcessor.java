/*
 * Worker thread that serves database requests sent by other message-loop threads. Each known
 * request type is cast to its concrete class and handled by one CertificateStore call; schema and
 * transformation inserts also register a trusted hash. The thread answers by enqueueing a matching
 * response on the sender, keyed by the request's response transaction id. For known types,
 * failures never escape: they become a response with a null payload, an error code and the
 * exception text. The store is created per thread in the constructor and closed in onStop.
 */
package database;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.database.entity.Crl;
import com.brisarex.qsign.database.entity.SignaturePolicy;
import com.brisarex.qsign.database.entity.WebRalsaLia;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;

import generated.TrustedItemType;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.crypto.DigestAlgorithms;
import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import app.database.CertificateStore;
import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;

import com.brisarex.crypto.trustedList.TrustedItemStore;

public class DatabaseRequestProcessor extends EntityThread {
	private final static XLogger logger = XLoggerFactory.getXLogger(DatabaseRequestProcessor.class);

	/**
	 * Each processor thread owns its own store, built in the constructor. The field is set to null
	 * only when closing fails.
	 */
	private CertificateStore databaseService;

	public DatabaseRequestProcessor(MessageDispatcher dispatcher) {
		super(dispatcher, DatabaseRequestProcessor.class);
		// New DigestUtils and DigestAlgorithms instances are created for each processor's store.
		databaseService = new CertificateStore(new DigestUtils(), new DigestAlgorithms());
	}

	/**
	 * Closes the store when the thread stops. A failing close is logged and the reference dropped;
	 * after a successful close the field still points at the closed store.
	 */
	@Override
	public void onStop() {
		try {
			databaseService.close();
		} catch (Exception e) {
			logger.error(e.toString(), e);
			databaseService = null;
		}
	}

	/**
	 * Switches on the message type. Every handled case casts the message to its request class,
	 * makes its store call and replies on the sender's queue with getTransactionIdResponse, so the
	 * reply matches the waiting process. A wrong concrete class makes the cast throw, which lands
	 * in that case's catch like a store error.
	 */
	@Override
	protected void handleUnmatched(Message qsignMessage) {
		switch (qsignMessage.getMessageType()) {
		case insertCertificate_request:
			// Declared outside the try so the error responses can still report whether the
			// certificate was found before the failure. It stays false if containsCertificate
			// itself throws.
			boolean exist = false;
			try {
				InsertCertificateRequest request = (InsertCertificateRequest) qsignMessage;
				exist = databaseService.containsCertificate(request.getCertificate());
				Certificate cert = null;
				// Writes only when the certificate is new or overwrite is requested. Example: for
				// a stored certificate with overwrite false, nothing is written, cert stays null
				// and the response is OK with the flag true. With overwrite true, the certificate
				// is rewritten and its entity returned.
				if (!exist || request.isOverwrite()) {
					cert = databaseService.addCertificate(request.getCertificate(), request.isOverwrite());
				}

				// The boolean slot carries the already-exists flag, not a success flag;
				// InsertCertificateResponse returns it from isValid.
				InsertCertificateResponse response = new InsertCertificateResponse(qsignMessage.getTransactionIdResponse(), this, cert, MessageCode.OK, exist);
				qsignMessage.getSender().enqueue(response);
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException from the store or wrapper is reported as
				// INVALID_DOCUMENT_FORMAT. This catch must stay before the Throwable one, which
				// maps everything else to DATABASE_PROBLEM.
				logger.catching(e);
				InsertCertificateResponse response = new InsertCertificateResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.INVALID_DOCUMENT_FORMAT, exist);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				InsertCertificateResponse response = new InsertCertificateResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM, exist);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;

		case insertPolicy_request:
			try {
				InsertPolicyRequest request = (InsertPolicyRequest) qsignMessage;
				SignaturePolicy signaturePolicy = databaseService.addSignaturePolicy(request.getPolicy());
				// The reply carries the stored policy's data, not the entity. A null return from
				// addSignaturePolicy would throw here and be reported as DATABASE_PROBLEM.
				InsertPolicyResponse response = new InsertPolicyResponse(qsignMessage.getTransactionIdResponse(), this, signaturePolicy.getData(), MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				InsertPolicyResponse response = new InsertPolicyResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}

			break;
		case insertXmlSchema_request:
			try {
				InsertXmlSchemaRequest request = (InsertXmlSchemaRequest) qsignMessage;

				// The canonical hash is registered in the trusted item store before the database
				// write, using the same algorithm and digest URI that ConvertXmlProcess uses. If
				// the write then fails, nothing here removes the registration, and the reply
				// reports DATABASE_PROBLEM.
				TrustedItemStore.getInstance().addHash(request.getName(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(), request.getContent(),
						TrustedItemType.TRUSTED_SCHEMA);

				Xsd schemaXsd = databaseService.addXsd(request.getName(), request.getContent(), request.getFileName(), request.getStatus());
				InsertXmlSchemaResponse response = new InsertXmlSchemaResponse(qsignMessage.getTransactionIdResponse(), this, schemaXsd, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				InsertXmlSchemaResponse response = new InsertXmlSchemaResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case selectXmlSchema_request:
			try {
				SelectXmlSchemaRequest request = (SelectXmlSchemaRequest) qsignMessage;
				// Whatever getXsd returns is sent with code OK; ConvertXmlProcess treats a null
				// schema or a null value as not found.
				Xsd xsd = databaseService.getXsd(request.getName());
				SelectXmlSchemaResponse response = new SelectXmlSchemaResponse(qsignMessage.getTransactionIdResponse(), this, xsd, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				SelectXmlSchemaResponse response = new SelectXmlSchemaResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case insertXmlTransformation_request:
			try {
				InsertXmlTransformationRequest request = (InsertXmlTransformationRequest) qsignMessage;

				// Same ordering as the schema case: trusted hash first, then the database row,
				// which also stores the description.
				TrustedItemStore.getInstance().addHash(request.getName(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(), request.getContent(),
						TrustedItemType.TRUSTED_TRANSFORMATION);

				Xslt xslt = databaseService.addXslt(request.getName(), request.getContent(), request.getFileName(), request.getStatus(), request.getDescription());
				InsertXmlTransformationResponse response = new InsertXmlTransformationResponse(qsignMessage.getTransactionIdResponse(), this, xslt, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				InsertXmlTransformationResponse response = new InsertXmlTransformationResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case selectXmlTransformation_request:
			try {
				SelectXmlTransformationRequest request = (SelectXmlTransformationRequest) qsignMessage;

				List<Xslt> xslt = databaseService.findXslts(request.getName());
				// A null or empty list is only logged and is still answered with OK.
				// SelectXsltResponse.getPreferredXslt then yields null, which ConvertXmlProcess
				// reports as UNABLE_TO_FIND_XSLT_OR_XSD.
				if (xslt == null || xslt.isEmpty()) {
					logger.error("Could not find any transformation for URI: {}", request.getName());
				}
				// The reply class is SelectXsltResponse, whose message type is
				// selectXmlTransformation_response.
				SelectXsltResponse response = new SelectXsltResponse(qsignMessage.getTransactionIdResponse(), this, xslt, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				SelectXsltResponse response = new SelectXsltResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case selectSignaturePolicyId_request:
			try {
				SelectSignaturePolicyIdRequest request = (SelectSignaturePolicyIdRequest) qsignMessage;
				// All policies for the given id go back with code OK, as whatever list the store
				// returns.
				List<SignaturePolicy> policies = databaseService.findSignaturePolicies(request.getPolicyId());
				SelectSignaturePolicyIdResponse response = new SelectSignaturePolicyIdResponse(qsignMessage.getTransactionIdResponse(), this, policies, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				SelectSignaturePolicyIdResponse response = new SelectSignaturePolicyIdResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case insertCrl_request:
			try {
				InsertCrlRequest req = (InsertCrlRequest) qsignMessage;
				Crl crl = databaseService.addCrl(req.getCrl());
				InsertCrlResponse response = new InsertCrlResponse(qsignMessage.getTransactionIdResponse(), this, crl, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				InsertCrlResponse response = new InsertCrlResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case getAllRalsaLia_request:
			try {
				GetAllRalsaLiaRequest req = (GetAllRalsaLiaRequest) qsignMessage;
				// The request carries no parameters, so the reply is simply the list that
				// listWebCrlUpdates returns.
				List<WebRalsaLia> updates = databaseService.listWebCrlUpdates();
				GetAllRalsaLiaResponse response = new GetAllRalsaLiaResponse(qsignMessage.getTransactionIdResponse(), this, updates, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				GetAllRalsaLiaResponse response = new GetAllRalsaLiaResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}

			break;
		case updateWebCrlNextUpdate_request:
			try {
				UpdateWebCrlNextUpdateRequest req = (UpdateWebCrlNextUpdateRequest) qsignMessage;
				// The save returns nothing, so the reply holds only the code and, on failure, the
				// exception text.
				databaseService.saveWebRalsaLia(req.getUri(), req.getNextUpdate());
				UpdateWebCrlNextUpdateResponse response = new UpdateWebCrlNextUpdateResponse(qsignMessage.getTransactionIdResponse(), this, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				UpdateWebCrlNextUpdateResponse response = new UpdateWebCrlNextUpdateResponse(qsignMessage.getTransactionIdResponse(), this, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;

		case selectCertificateIssuer_request:
			try {
				SelectCertificateIssuerRequest req = (SelectCertificateIssuerRequest) qsignMessage;
				// Certificates are looked up by issuer and date together, and the list is returned
				// as is.
				List<Certificate> certs = databaseService.listCertificatesByDate(req.getIssuer(), req.getDate());
				SelectCertificateIssuerResponse response = new SelectCertificateIssuerResponse(qsignMessage.getTransactionIdResponse(), this, certs, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				SelectCertificateIssuerResponse response = new SelectCertificateIssuerResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;
		case selectCertificateHash_request:
			try {
				SelectCertificateHashRequest req = (SelectCertificateHashRequest) qsignMessage;
				// This select case calls addCertificateFromBytes with the digest algorithm and
				// hash bytes and returns its certificate result unchanged.
				Certificate cert = databaseService.addCertificateFromBytes(req.getAlgorithm(), req.getHash());
				SelectCertificateHashResponse response = new SelectCertificateHashResponse(qsignMessage.getTransactionIdResponse(), this, cert, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				logger.catching(e);
				SelectCertificateHashResponse response = new SelectCertificateHashResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;

		case selectCrl_request:
			try {
				SelectCrlRequest req = (SelectCrlRequest) qsignMessage;
				// The CRL is searched by issuer and the from/to dates; a null result still goes
				// back with OK.
				Crl crl = databaseService.findCrl(req.getIssuer(), req.getFrom(), req.getTo());
				SelectCrlResponse response = new SelectCrlResponse(qsignMessage.getTransactionIdResponse(), this, crl, MessageCode.OK);
				qsignMessage.getSender().enqueue(response);
			} catch (Throwable e) {
				// This case logs through error with the message text rather than catching; the
				// reply is built the same way as in the other cases.
				logger.error(e.getMessage(), e);
				SelectCrlResponse response = new SelectCrlResponse(qsignMessage.getTransactionIdResponse(), this, null, MessageCode.DATABASE_PROBLEM);
				response.setText(e.toString());
				qsignMessage.getSender().enqueue(response);
			}
			break;

		default:
			// Unknown types get no reply: the exception is logged and rethrown to the calling
			// loop, so the sender is never answered.
			UnsupportedOperationException e = new UnsupportedOperationException(qsignMessage.getMessageType() + " is not implemented for database thread");
			logger.catching(e);
			throw e;
		}
	}
}
