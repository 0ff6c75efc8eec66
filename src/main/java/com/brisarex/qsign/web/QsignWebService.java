/*
 * Exposes signing, hash signing, timestamping, verification, form and schema insertion, and
 * XML-to-data-container conversion as one lazily created singleton service. Signing calls first
 * check their inputs and the CryptoService status. They then resolve a certificate chain through
 * createCertificatePathForSigning, which relies on createCertificatePath. Next they build a
 * request, enqueue it on the message taken from QsignInterfaceThreadPool, and block in
 * waitForMsgProcessNotification until a worker fills the process object with the result.
 * Verification and insertion use DocumentValidator and DocumentInsertService instead, and callback
 * mappers shape their results. Failures are mostly reported as enum result codes with a message
 * rather than as exceptions.
 */
package com.brisarex.qsign.web;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.signer.info.CertificateWithPath;
import text.TextDetector;
import api.facade.DocumentInsertService;
import api.facade.DocumentValidator;
import com.brisarex.common.GlobalSettings;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.qsignentity.QsignInterface.AddSignatureTsProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.AddSignatureTsRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathServiceResult;
import com.brisarex.msgfw.qsignentity.QsignInterface.QsignInterfaceThreadPool;
import com.brisarex.msgfw.qsignentity.QsignInterface.SignDocumentProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.SignDocumentRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.SignHashMessage;
import com.brisarex.msgfw.qsignentity.QsignInterface.SignHashProcess;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.web.common.XadesSkSignatureParameters;
import com.brisarex.qsign.web.convert.ConvertXmlToXDCServiceResult;
import com.brisarex.qsign.web.insert.InsertCertificateResult;
import com.brisarex.qsign.web.insert.InsertDataResult;
import com.brisarex.qsign.web.insert.InsertXsdResult;
import com.brisarex.qsign.web.insert.InsertXsltResult;
import com.brisarex.qsign.web.sign.SignHashResult;
import com.brisarex.qsign.web.sign.SignHashResultData;
import com.brisarex.qsign.web.sign.SignPlaceholder;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.collect.ImmutableList;
import crypto.service.CryptoService;
import crypto.service.ServiceStatus;
import documentconverter.DocumentMapper;
import insertprocess.CertificateInsertHandler;
import insertprocess.InsertFormHandler;
import insertprocess.InsertXsdHandler;
import insertprocess.InsertXsltHandler;
import verification.VerifyResultMapper;
import milavik.ConvertXmlProcess;
import milavik.ConvertXmlRequest;
import milavik.ConvertXmlResult;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import javax.jws.WebMethod;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class QsignWebService {

	private static final XLogger logger = XLoggerFactory.getXLogger(QsignWebService.class);

	/**
	 * Stays null until the first getInstance call; every later call returns the same object.
	 */
	private static QsignWebService instance;

	/**
	 * Only the call that creates the instance runs CryptoService.installProviders, so providers
	 * are installed once, after the instance is assigned and before it is returned.
	 */
	public static QsignWebService getInstance() {
		if (instance == null) {
			instance = new QsignWebService();
			CryptoService.installProviders();
		}
		return instance;
	}

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private QsignWebService() {
	}

	/**
	 * Resolves the chain used by every signing path. A null or empty certificate means "use the
	 * configured signer": a non-SERVER code version needs no chain at all. A SERVER version first
	 * takes the signer service's predefined chain, then falls back to the configured signer
	 * certificate. Any certificate then gets its paths built at the current time, and the first
	 * path is copied into a CertificateChain.
	 */
	public CreateCertificatePathForSigningResult createCertificatePathForSigning(byte[] certificate) {
		// Stays empty unless several paths are found, so an OK result can still carry that warning
		// text.
		String message = "";
		if (certificate == null || certificate.length == 0) {
			// For example, a client build called with an empty array returns NO_PATH_REQUIRED at
			// once, with no chain and an empty message.
			if (GlobalSettings.codeVersion != GlobalSettings.CodeVersionEnum.SERVER) {
				return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED, "");
			} else {
				// A non-null predefined chain ends the method here, so the path-building service
				// below is never consulted for it.
				CertificateChain certificateChainDefined = CryptoService.getSignerService().buildCertificatePath();
				if (certificateChainDefined != null) {
					return CreateCertificatePathForSigningResult.create(certificateChainDefined, CreateCertificatePathForSigningResult.ResultTypeEnum.OK, message);
				} else {
					// Replaces the parameter so the code below builds the path for the certificate
					// taken from settings.
					certificate = CryptoService.getSignerService().getSignerCertificate();
					if (certificate == null) {
						return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.ERROR,
								"Could not find certificate in settings. Please verify your settings");
					}
				}
			}
		}

		CertificateWrapper cert = new CertificateWrapper(certificate);

		// The current time is the validation time; only the service's SERVICE_IS_NOT_INIT and
		// ERROR results are mapped to their own types, and each passes the service message through
		// unchanged.
		CreateCertificatePathServiceResult certPathRes = createCertificatePath(cert, new Date());
		if (certPathRes.getResult() == CreateCertificatePathServiceResult.Result.SERVICE_IS_NOT_INIT) {
			return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.SERVICE_NOT_INIT, certPathRes.getMessage());
		} else if (certPathRes.getResult() == CreateCertificatePathServiceResult.Result.ERROR) {
			return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.ERROR, certPathRes.getMessage());
		}

		// An empty path list stops here with CERTIFICATE_PATH_NOT_FOUND, and the subject name is
		// both logged and returned.
		if (certPathRes.getCertificatePaths().isEmpty()) {
			message = "No certificate path was found. Certificate " + cert.getSubject().getSubjectName();
			logger.warn(message);
			return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.CERTIFICATE_PATH_NOT_FOUND, message);

		} else if (certPathRes.getCertificatePaths().size() > 1) {
			// Several paths only produce a warning: with three paths found, the message is set and
			// logged, but path 0 is still used and OK is returned.
			message = "More than 1 certificate paths was found. Certificate " + cert.getSubject().getSubjectName();
			logger.warn(message);
		}

		CertificatePathValidator cp = certPathRes.getCertificatePaths().get(0);

		// Guards the get(0) below, which needs at least one certificate in the chosen path.
		if (cp.getCertificates().isEmpty()) {
			message = "No certificates found in certificate path. Certificate " + cert.getSubject().getSubjectName();
			logger.warn(message);
			return CreateCertificatePathForSigningResult
					.create(CreateCertificatePathForSigningResult.ResultTypeEnum.NO_CERTIFICATES_FOUND_IN_CERTIFICATE_PATH, message);
		}

		List<CertificateWrapper> certificateWrappers = cp.getCertificates();
		// The chain is seeded with the first certificate of the path and today's date before the
		// loop below adds certificates.
		CertificateChain chainPath = new CertificateChain(certificateWrappers.get(0), new Date());

		// Adds every certificate in list order, starting again at index 0. The first IOException
		// abandons the whole chain and returns ERROR carrying only the exception message.
		int i = 0;
		CertificateWrapper certWrapper;
		while (i < certificateWrappers.size()) {
			certWrapper = certificateWrappers.get(i);
			try {
				chainPath.addCertificate(certWrapper);
			} catch (IOException e) {
				return CreateCertificatePathForSigningResult.create(CreateCertificatePathForSigningResult.ResultTypeEnum.ERROR, e.getMessage());
			}
			i++;
		}

		// Returns the assembled chain with OK; the message is either empty or the several-paths
		// warning.
		return CreateCertificatePathForSigningResult.create(chainPath, CreateCertificatePathForSigningResult.ResultTypeEnum.OK, message);
	}

	/**
	 * Attachments are checked before the general request checks. Any non-empty attachment array is
	 * refused for XADES_ETSI. Otherwise each entry must be non-null, have data and have a
	 * non-empty name. Only after that does validateSignRequest run and, if it passes,
	 * doSignDocument.
	 */
	public SignResultData signDocument(String documentName, byte[] document, byte[] images, SignatureType signatureType,
			ContainerType containerType, boolean isLai, TimeStampInfoDetails tsInfo,
			SignatureAttachment[] attachments, PlaceWebModel place, CommitmentEnum commitment,
			Password password, byte[] signingCertificate) {
		SignResultData signResultData = new SignResultData();

		// A null or zero-length array skips every attachment check.
		if (attachments != null && attachments.length > 0) {
			if (signatureType == SignatureType.XADES_ETSI) {
				signResultData.setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
				signResultData.setMessage("Attachments are not supported for xades etsi.");
				return signResultData;
			}

			// The first attachment that fails decides the result; later attachments are not
			// examined.
			for (SignatureAttachment attachment : attachments) {
				if (attachment == null) {
					signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
					signResultData.setMessage("Attachment cannot be null.");
					return signResultData;
				} else if (attachment.getData() == null) {
					signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
					signResultData.setMessage("Attachment data cannot be null.");
					return signResultData;
				} else if (StringUtils.isEmpty(attachment.getName())) {
					signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
					signResultData.setMessage("Attachment name cannot be empty.");
					return signResultData;
				}
			}
		}

		if (!validateSignRequest(signResultData, signatureType, document, documentName)) {
			return signResultData;
		}

		return doSignDocument(signingCertificate, signResultData, place, documentName, document, images,
				signatureType, containerType, isLai, tsInfo, commitment, password, attachments);
	}

	/**
	 * Batch form of signDocument with looser attachment rules. XADES_ETSI with attachments is
	 * refused only when the container is also XAdES_ETSI, and null attachment entries are skipped
	 * instead of rejected. The documents list must not be null, since it is iterated directly.
	 */
	public SignResultData signDocuments(List<SignatureAttachment> documents, byte[] images, SignatureType signatureType,
			ContainerType containerType, boolean isLai, TimeStampInfoDetails tsInfo,
			SignatureAttachment[] attachments, PlaceWebModel place, CommitmentEnum commitment,
			Password password, byte[] signingCertificate) {
		SignResultData signResultData = new SignResultData();

		if (attachments != null && attachments.length > 0) {
			if (signatureType == SignatureType.XADES_ETSI) {
				if (containerType == ContainerType.XAdES_ETSI) {
					signResultData.setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
					signResultData.setMessage("Attachments are not supported for xades etsi.");
					return signResultData;
				}
			}

			for (SignatureAttachment attachment : attachments) {
				if (attachment == null) {
					// allow to add empty attachments
					continue;
				} else if (attachment.getData() == null) {
					signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
					signResultData.setMessage("Attachment data cannot be null.");
					return signResultData;
				} else if (StringUtils.isEmpty(attachment.getName())) {
					signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
					signResultData.setMessage("Attachment name cannot be empty.");
					return signResultData;
				}
			}
		}

		// Every document is checked with the same result object, so the returned message describes
		// the first document that fails, in list order.
		for (SignatureAttachment doc : documents) {
			if (!validateSignRequest(signResultData, signatureType, doc.getData(), doc.getName())) {
				return signResultData;
			}
		}

		return doSignDocuments(signingCertificate, signResultData, place, documents, images, signatureType,
				containerType, isLai, tsInfo, commitment, password, attachments);
	}

	/**
	 * Checks run in a fixed order: service status, then a non-empty name, then the pdf suffix. The
	 * document bytes themselves are not checked here.
	 */
	public SignResultData signPades(String documentName, byte[] document, byte[] images, boolean isLai,
			TimeStampInfoDetails tsInfo, SignPlaceholder textPlaceholder, PlaceWebModel place, CommitmentEnum commitment,
			Password password, byte[] signingCertificate, String signerName, Date signDate) {
		SignResultData signResultData = new SignResultData();

		ServiceStatus serviceStatus = CryptoService.getStatus();
		if (!serviceStatus.isSuccess()) {
			signResultData.setResult(SignResult.SERVICE_IS_NOT_INIT);
			signResultData.setMessage(serviceStatus.getMessage());
			return signResultData;
		}

		if (StringUtils.isEmpty(documentName)) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("File name can not be empty");
			return signResultData;
		}

		// The suffix test is case-insensitive and looks for "pdf" with no dot, so "Report.PDF"
		// lowers to "report.pdf" and passes.
		if (!documentName.toLowerCase().endsWith("pdf")) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("Sign type PAdES is supported just for pdf documents");
			return signResultData;
		}

		return doSignPades(signingCertificate, signResultData, documentName, document, images, isLai,
				tsInfo, place, commitment, password, textPlaceholder, signerName, signDate);
	}

	/**
	 * Only XADES_ETSI and XADES_SK are accepted, and XADES_SK also needs its parameters. The name
	 * check and the parameter checks run before the service status check, so a bad request is
	 * reported as invalid even while the service is down.
	 */
	public SignResultData signXml(String documentName, byte[] document, byte[] srcDoc,
			String signatureValue, byte[] timestampContent, String tsAlgorithm, byte[] images,
			SignatureType signatureType, boolean isLai,
			TimeStampInfoDetails tsInfo, PlaceWebModel place, CommitmentEnum commitment,
			XadesSkSignatureParameters xadesSkParameters, Password password, byte[] signingCertificate,
			String signerName, Date signDate) {
		SignResultData signResultData = new SignResultData();
		if (signatureType != SignatureType.XADES_ETSI && signatureType != SignatureType.XADES_SK) {
			signResultData.setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
			signResultData.setMessage("This method can't be used for xml.");
			return signResultData;
		}

		if (signatureType == SignatureType.XADES_SK && xadesSkParameters == null) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("XadesSkParameters cannot be null if XadesSk signature is required");
			return signResultData;
		}

		if (StringUtils.isEmpty(documentName)) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("File name can not be empty");
			return signResultData;
		}

		ServiceStatus serviceStatus = CryptoService.getStatus();
		if (!serviceStatus.isSuccess()) {
			signResultData.setResult(SignResult.SERVICE_IS_NOT_INIT);
			signResultData.setMessage(serviceStatus.getMessage());
			return signResultData;
		}

		return doSignXml(signingCertificate, signResultData, documentName, document, images, signatureType,
				isLai, tsInfo, place, commitment, password, timestampContent, tsAlgorithm, srcDoc, signatureValue,
				xadesSkParameters, signerName, signDate);
	}

	/**
	 * Shared by signDocument and signDocuments. It writes the failure into the caller's
	 * signResultData and returns false at the first failed check, or returns true with
	 * signResultData untouched. The checks run in order: service status, signature type, document
	 * bytes, file name, then the zep rule.
	 */
	private boolean validateSignRequest(SignResultData signResultData, SignatureType signatureType,
			byte[] document, String documentName) {
		ServiceStatus serviceStatus = CryptoService.getStatus();
		if (!serviceStatus.isSuccess()) {
			signResultData.setResult(SignResult.SERVICE_IS_NOT_INIT);
			signResultData.setMessage(serviceStatus.getMessage());
			return false;
		}

		// XADES_SK and PADES are refused because those types are handled by signXml and signPades.
		if (signatureType == SignatureType.XADES_SK || signatureType == SignatureType.PADES) {
			signResultData.setResult(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
			signResultData.setMessage("This method can be used for cms.");
			return false;
		}

		if (document == null) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("document for sign is null");
			return false;
		}

		if (StringUtils.isEmpty(documentName)) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("File name can not be empty");
			return false;
		}

		// A name ending in ".zep" in any case must be signed as CMS_MULTI_ZEP or
		// CMS_INTERNAL_SIGN. For example, "a.ZEP" with CMS_MULTI_ZEP passes, while any other CMS
		// type is rejected with the message naming CMS_MULTI_ZEP.
		if (signatureType != SignatureType.CMS_INTERNAL_SIGN
				&& documentName.toLowerCase().endsWith(".zep")
				&& signatureType != SignatureType.CMS_MULTI_ZEP) {
			signResultData.setResult(SignResult.ERROR_INVALID_PARAMETERS);
			signResultData.setMessage("zep should be sign as " + SignatureType.CMS_MULTI_ZEP);
			return false;
		}

		return true;
	}

	/**
	 * Only OK and NO_PATH_REQUIRED let signing go on; any other path result becomes ERROR, with
	 * the path result type put in front of its message. On success the returned object is the one
	 * the worker produced, not signResultData.
	 */
	private SignResultData doSignDocument(byte[] signingCertificate, SignResultData signResultData,
			PlaceWebModel place, String documentName, byte[] document, byte[] images, SignatureType signatureType,
			ContainerType containerType, boolean isLai, TimeStampInfoDetails tsInfo, CommitmentEnum commitment,
			Password password, SignatureAttachment[] attachments) {
		CreateCertificatePathForSigningResult certPathRes = createCertificatePathForSigning(signingCertificate);
		if (certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.OK
				&& certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED) {
			signResultData.setResult(SignResult.ERROR);
			signResultData.setMessage(certPathRes.getResultType() + " " + certPathRes.getMessage());
			return signResultData;
		}

		// Wraps the single document in a one-element immutable list, because the request takes a
		// list of documents.
		List<DocumentInfo> documents = ImmutableList.of(new DocumentInfo(documentName, document));
		// The request carries this process so the worker can store its result there and wake the
		// thread that waits below.
		SignDocumentProcess process = new SignDocumentProcess(null);
		SignDocumentRequest request = new SignDocumentRequest(
				process, documents, images, signatureType, containerType, isLai, tsInfo, DocumentMapper.toVerifyResult(place),
				commitment, new CertificateWithPath(password, certPathRes.getCertificatePath()), new Date(), CryptoService.getSignerService()
						.getSettings()
						.getSignatureCreationSettings());
		// Attachments are converted and set after construction, since the request constructor does
		// not take them.
		request.setDocumentArray(DocumentMapper.toDocumentArray(attachments));

		// Enqueue must come before the wait; the calling thread stays blocked until the worker
		// signals that the process has finished.
		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();

		SignResultData signResultResponse = process.getResult();
		// Fills in the caller's document name when the worker left the result's name null.
		if (signResultResponse.getDocumentName() == null) {
			signResultResponse.setDocumentName(documentName);
		}

		return signResultResponse;
	}

	private SignResultData doSignDocuments(byte[] signingCertificate, SignResultData signResultData,
			PlaceWebModel place, List<SignatureAttachment> documents, byte[] images, SignatureType signatureType,
			ContainerType containerType, boolean isLai, TimeStampInfoDetails tsInfo, CommitmentEnum commitment,
			Password password, SignatureAttachment[] attachments) {
		CreateCertificatePathForSigningResult certPathRes = createCertificatePathForSigning(signingCertificate);
		if (certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.OK
				&& certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED) {
			signResultData.setResult(SignResult.ERROR);
			signResultData.setMessage(certPathRes.getResultType() + " " + certPathRes.getMessage());
			return signResultData;
		}

		SignDocumentProcess process = new SignDocumentProcess(null);
		SignDocumentRequest request = new SignDocumentRequest(process, DocumentMapper.toDocuments(documents),
				images, signatureType, containerType, isLai, tsInfo, DocumentMapper.toVerifyResult(place), commitment, new CertificateWithPath(password,
						certPathRes.getCertificatePath()), new Date(), CryptoService.getSignerService().getSettings().getSignatureCreationSettings());
		request.setDocumentArray(DocumentMapper.toDocumentArray(attachments));

		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();

		SignResultData signResultResponse = process.getResult();
		if (signResultResponse.getDocumentName() == null) {
			// The fallback name is read from element 0, so this line needs a non-empty documents
			// list whenever the result name is null.
			signResultResponse.setDocumentName(documents.get(0).getName());
		}

		return signResultResponse;
	}

	/**
	 * PAdES variant. It always uses SignatureType.PADES and ContainerType.Implicit, and it uses
	 * the caller's signDate instead of the current time. The text placeholder and signer name are
	 * attached to the request through setSigningResult.
	 */
	private SignResultData doSignPades(byte[] signingCertificate, SignResultData signResultData,
			String documentName, byte[] document, byte[] images, boolean isLai, TimeStampInfoDetails tsInfo,
			PlaceWebModel place, CommitmentEnum commitment, Password password, SignPlaceholder textPlaceholder,
			String signerName, Date signDate) {
		CreateCertificatePathForSigningResult certPathRes = createCertificatePathForSigning(signingCertificate);
		if (certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.OK
				&& certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED) {
			signResultData.setResult(SignResult.ERROR);
			signResultData.setMessage(certPathRes.getResultType() + " " + certPathRes.getMessage());
			return signResultData;
		}

		SignDocumentProcess process = new SignDocumentProcess(null);
		SignDocumentRequest request = new SignDocumentRequest(process, ImmutableList
				.of(new DocumentInfo(documentName, document)), images, SignatureType.PADES, ContainerType.Implicit, isLai,
				tsInfo, DocumentMapper.toVerifyResult(place), commitment,
				new CertificateWithPath(password, certPathRes.getCertificatePath()), signDate,
				CryptoService.getSignerService().getSettings().getSignatureCreationSettings());
		request.setSigningResult(textPlaceholder, signerName);

		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();

		SignResultData signResultResponse = process.getResult();
		if (signResultResponse.getDocumentName() == null) {
			signResultResponse.setDocumentName(documentName);
		}

		return signResultResponse;
	}

	/**
	 * XML variant. It always uses an Implicit container, labels the document with a MIME type
	 * resolved from its name and content, and attaches timestamp content, algorithm, source
	 * document, signature value, XadesSk parameters and signer name through setSignatureData.
	 * Unlike the other signing helpers, it returns the worker result without filling in a missing
	 * document name.
	 */
	private SignResultData doSignXml(byte[] signingCertificate, SignResultData signResultData,
			String documentName, byte[] document, byte[] images, SignatureType signatureType, boolean isLai,
			TimeStampInfoDetails tsInfo, PlaceWebModel place, CommitmentEnum commitment, Password password,
			byte[] timeStampContent, String tsAlgorithm, byte[] srcDoc, String signatureValue,
			XadesSkSignatureParameters xadesSkParameters, String signerName, Date signDate) {
		CreateCertificatePathForSigningResult certPathRes = createCertificatePathForSigning(signingCertificate);
		if (certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.OK
				&& certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED) {
			signResultData.setResult(SignResult.ERROR);
			signResultData.setMessage(certPathRes.getResultType() + " " + certPathRes.getMessage());
			return signResultData;
		}

		SignDocumentProcess process = new SignDocumentProcess(null);
		SignDocumentRequest request = new SignDocumentRequest(
				process, ImmutableList.of(new DocumentInfo(documentName, document, resolveMimeType(documentName, document))), images,
				signatureType, ContainerType.Implicit, isLai, tsInfo, DocumentMapper.toVerifyResult(place), commitment,
				new CertificateWithPath(password, certPathRes.getCertificatePath()), signDate, CryptoService.getSignerService()
						.getSettings()
						.getSignatureCreationSettings());
		request.setSignatureData(timeStampContent, tsAlgorithm, srcDoc, signatureValue, xadesSkParameters, signerName);

		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();
		SignResultData result = process.getResult();
		return result;
	}

	/**
	 * The certificate path is resolved before the digest is checked. So with a null digest and no
	 * usable certificate the caller gets ERROR with the path message, not
	 * ERROR_INVALID_PARAMETERS. A service that is not initialised also shows up here as ERROR,
	 * through the path result.
	 */
	public SignHashResultData signHash(byte[] signingCertificate, byte[] digest, Password password) {
		CreateCertificatePathForSigningResult certPathRes = createCertificatePathForSigning(signingCertificate);
		if (certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.OK
				&& certPathRes.getResultType() != CreateCertificatePathForSigningResult.ResultTypeEnum.NO_PATH_REQUIRED) {
			SignHashResultData signResult = new SignHashResultData(SignHashResult.ERROR, certPathRes.getMessage());
			return signResult;
		}
		if (digest == null) {
			SignHashResultData signResult = new SignHashResultData(SignHashResult.ERROR_INVALID_PARAMETERS,
					"Data can not be null");
			return signResult;
		}

		SignHashProcess process = new SignHashProcess(null);
		SignHashMessage request = new SignHashMessage(process, digest,
				new CertificateWithPath(password, certPathRes.getCertificatePath()));
		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();
		// The worker stores the signed hash result on the process, and it is returned unchanged.
		return process.getResultData();
	}

	/**
	 * Starts from the MIME type implied by the file name. Only when that type counts as unsigned
	 * XML is the content inspected, to tell a data container apart from an eform; all other types
	 * are returned as resolved from the name.
	 */
	private String resolveMimeType(String documentName, byte[] document) {
		String mimeType = Mimetypes.resolveMimetype(documentName);
		if (Mimetypes.isUnsignedXml(mimeType)) {
			if (TextDetector.isDataContainer(document)) {
				mimeType = "application/vnd.gov.sk.xmldatacontainer+xml; charset=utf-8";
			} else {
				mimeType = "application/x-eform-xml";
			}
		}
		return mimeType;
	}

	/**
	 * Returns SERVICE_IS_NOT_INIT straight away when the crypto service is down. Otherwise it
	 * hands the document, timestamp details and algorithm to a worker, waits for it to finish, and
	 * converts the process state with toTsServiceResult.
	 */
	public TsServiceResult addTimestamp(String documentName, byte[] document, TimeStampInfoDetails details,
			String tsAlgorithm) {
		ServiceStatus serviceStatus = CryptoService.getStatus();
		if (!serviceStatus.isSuccess()) {
			TsServiceResult result = new TsServiceResult();
			result.setResult(TsServiceResult.AddTsResult.SERVICE_IS_NOT_INIT);
			result.setMessage(serviceStatus.getMessage());
			return result;
		}

		AddSignatureTsProcess process = new AddSignatureTsProcess(null);
		AddSignatureTsRequest request = new AddSignatureTsRequest(process, documentName, document, details, tsAlgorithm);
		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();

		TsServiceResult result = toTsServiceResult(process);

		return result;
	}

	/**
	 * Any exception while building the validator, such as a failed signature conversion, becomes
	 * ERROR_INVALID_PARAMETERS carrying the exception text. The name parameter is passed as the
	 * algorithm name, and the callback result is cast to VerifyServiceResultV4.
	 */
	public VerifyServiceResultV4 verify(SignatureAttachment signatureToVerify, byte[] content, String name,
			List<VerifyDetailEnum> details) {

		DocumentValidator documentValidator;
		try {
			documentValidator = new DocumentValidator.Builder()
					.setSignature(DocumentMapper.toDocument(signatureToVerify))
					.setContent(content)
					.setAlgorithmName(name).build();
		} catch (Exception ex) {
			logger.catching(ex);
			return VerifyResultMapper.createResult(VerifyResult.ERROR_INVALID_PARAMETERS, ex.toString());
		}

		return (VerifyServiceResultV4) documentValidator.executeWithCallback(new VerifyResultMapper(signatureToVerify.getName(), toVerifyDetailSet(details)));
	}

	/**
	 * Same as verify, but the validator also gets validationDate. The method is published under
	 * the operation name verifyWithTimeV4.
	 */
	@WebMethod(operationName = "verifyWithTimeV4")
	public VerifyServiceResultV4 verifyWithTime(SignatureAttachment signatureToVerify, byte[] content, String name,
			List<VerifyDetailEnum> details, Date validationDate) {

		DocumentValidator documentValidator;
		try {
			documentValidator = new DocumentValidator.Builder()
					.setSignature(DocumentMapper.toDocument(signatureToVerify))
					.setContent(content)
					.setAlgorithmName(name)
					.setDate(validationDate)
					.build();
		} catch (Exception ex) {
			logger.catching(ex);
			return VerifyResultMapper.createResult(VerifyResult.ERROR_INVALID_PARAMETERS, ex.toString());
		}
		return (VerifyServiceResultV4) documentValidator.executeWithCallback(new VerifyResultMapper(signatureToVerify.getName(), toVerifyDetailSet(details)));
	}

	// falls back to CRL details when none are requested
	public static EnumSet<VerifyDetailEnum> toVerifyDetailSet(List<VerifyDetailEnum> details) {
		// The empty check is needed because EnumSet.copyOf on an empty non-EnumSet collection
		// throws IllegalArgumentException. For a non-empty list, duplicates collapse, so [Crls,
		// Crls] becomes {Crls}.
		EnumSet<VerifyDetailEnum> detailSet;
		if (details == null || details.isEmpty()) {
			detailSet = EnumSet.of(VerifyDetailEnum.Crls);
		} else {
			detailSet = EnumSet.copyOf(details);
		}
		return detailSet;
	}

	/**
	 * Each call creates its own DocumentInsertService; the handler builds the result, which is
	 * cast to InsertDataResult.
	 */
	public InsertDataResult insertData(byte[] documentContent) {
		DocumentInsertService documentInsertService = new DocumentInsertService();
		return (InsertDataResult) documentInsertService.insertFormWithCallback(documentContent, new InsertFormHandler());
	}

	public InsertCertificateResult insertCertificate(byte[] asicEraw) {
		DocumentInsertService documentInsertService = new DocumentInsertService();
		// The single raw array is wrapped in a one-element list, because the insert service takes
		// a list of signatures.
		return (InsertCertificateResult) documentInsertService.processSignaturesWithCallback(Arrays.asList(asicEraw), true, new CertificateInsertHandler());
	}

	public InsertXsltResult insertXslt(byte[] documentContent, String documentName) {
		DocumentInsertService documentInsertService = new DocumentInsertService();
		// Always inserts with status Approved and empty strings for the two extra text arguments.
		return (InsertXsltResult) documentInsertService.insertXsltWithCallback(documentName, documentContent, "", FormStatusEnum.Approved, "", new InsertXsltHandler());
	}

	public InsertXsdResult insertXsd(byte[] documentContent, String documentName) {
		DocumentInsertService documentInsertService = new DocumentInsertService();
		// Always inserts with status Approved and a single space as the description-style
		// argument.
		return (InsertXsdResult) documentInsertService.insertXsdWithCallback(documentName, documentContent, " ", FormStatusEnum.Approved, new InsertXsdHandler());
	}

	/**
	 * Returns the finished process itself rather than a result object, and does no service status
	 * check of its own; convertXmlToXdc adds that check.
	 */
	public ConvertXmlProcess runXmlConversion(ValidationOptions options, SignatureAttachment eraw) {
		ConvertXmlProcess process = new ConvertXmlProcess(null);
		ConvertXmlRequest request = new ConvertXmlRequest(process, options, eraw);
		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();
		return process;
	}

	public ConvertXmlToXDCServiceResult convertXmlToXdc(ValidationOptions options, SignatureAttachment eraw) {
		ServiceStatus serviceStatus = CryptoService.getStatus();
		ConvertXmlToXDCServiceResult serviceResult;
		if (!serviceStatus.isSuccess()) {
			serviceResult = new ConvertXmlToXDCServiceResult();
			serviceResult.setResultType(ConvertXmlToXDCServiceResult.ResultType.SERVICE_IS_NOT_INIT);
			serviceResult.setMessage(serviceStatus.getMessage());
			return serviceResult;
		}
		// Blocks until conversion ends; the process error text is copied into the message whatever
		// the outcome, including OK.
		ConvertXmlProcess process = runXmlConversion(options, eraw);
		serviceResult = new ConvertXmlToXDCServiceResult();
		serviceResult.setMessage(process.getError());
		ConvertXmlResult result = process.getResult();
		// Only OK sets a payload. The two format-related codes map to ERROR_INVALID_PARAMETERS,
		// and any code not listed becomes COMPONENT_PROCESS_ERROR.
		switch (result.getCode()) {
			case UNABLE_TO_FIND_XSLT_OR_XSD:
				serviceResult.setResultType(ConvertXmlToXDCServiceResult.ResultType.UNABLE_TO_FIND_XSLT_OR_XSD);
				break;
			case OK:
				serviceResult.setPayload(result.getDataContainer());
				serviceResult.setResultType(ConvertXmlToXDCServiceResult.ResultType.PROCESS_OK);
				break;
			case UNSUPPORTED_SIGNATURE_TYPE:
			case INVALID_DOCUMENT_FORMAT:
				serviceResult.setResultType(ConvertXmlToXDCServiceResult.ResultType.ERROR_INVALID_PARAMETERS);
				break;
			default:
				serviceResult.setResultType(ConvertXmlToXDCServiceResult.ResultType.COMPONENT_PROCESS_ERROR);
				break;
		}
		return serviceResult;
	}

	/**
	 * Builds certificate paths for the given time, using the CommonSignature verification source.
	 * OK results carry the worker's path list and a null message; error results carry a message
	 * and a null list. Any Throwable raised while enqueuing or waiting is logged and turned into
	 * ERROR with the throwable's toString.
	 */
	public CreateCertificatePathServiceResult createCertificatePath(CertificateWrapper certificate, Date time) {
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				CreateCertificatePathServiceResult result = new CreateCertificatePathServiceResult(CreateCertificatePathServiceResult.Result.SERVICE_IS_NOT_INIT,
						serviceStatus.getMessage(), null);
				return result;
			}
			CreateCertificatePathApiProcess process = new CreateCertificatePathApiProcess(null);
			CreateCertificatePathRequest request = new CreateCertificatePathRequest(process, certificate,
					time, VerifySourceTypeEnum.CommonSignature);
			QsignInterfaceThreadPool.takeMessage().enqueue(request);
			process.waitForMsgProcessNotification();
			if (process.getResultType() == CreateCertificatePathApiProcess.ResultType.OK) {
				CreateCertificatePathServiceResult result = new CreateCertificatePathServiceResult(CreateCertificatePathServiceResult.Result.OK, null,
						process.getCertificatePaths());
				return result;
			} else {
				CreateCertificatePathServiceResult result = new CreateCertificatePathServiceResult(CreateCertificatePathServiceResult.Result.ERROR,
						process.getErrorMessage(),
						null);
				return result;
			}
		} catch (Throwable ex) {
			logger.error(ex.getMessage(), ex);
			CreateCertificatePathServiceResult result = new CreateCertificatePathServiceResult(CreateCertificatePathServiceResult.Result.ERROR, ex.toString(),
					null);
			return result;
		}
	}

	/**
	 * Copies the signature from the process whatever its status. The message is set only for
	 * non-OK statuses, and every unlisted status maps to the generic ERROR.
	 */
	public static TsServiceResult toTsServiceResult(AddSignatureTsProcess process) {
		TsServiceResult result = new TsServiceResult();
		result.setData(process.getSignature());
		switch (process.getStatus()) {
			case OK:
				result.setResult(TsServiceResult.AddTsResult.OK);
				break;
			case UNSUPPORTED_SIGNATURE_TYPE:
				result.setResult(TsServiceResult.AddTsResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED);
				result.setMessage(process.getMessage());
				break;
			case UNABLE_TO_DOWNLOAD_DATA:
				result.setResult(TsServiceResult.AddTsResult.ERROR_UNABLE_DOWNLOAD_TS);
				result.setMessage(process.getMessage());
				break;
			default:
				result.setResult(TsServiceResult.AddTsResult.ERROR);
				result.setMessage(process.getMessage());
				break;
		}
		return result;
	}
}
