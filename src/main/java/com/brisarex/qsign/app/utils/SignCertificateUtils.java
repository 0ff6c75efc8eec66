/*
 * Selects and initializes the signing certificate in the crypto service, signs documents with
 * format-specific signers, and verifies signed content through the web service.
 * getSelectedSignCertificate rebuilds the stored default certificate and sends it to one of three
 * init methods by source. Each init method builds a certificate chain with createCertificatePath
 * and records the certificate version and source in two shared static fields, so a repeated call
 * for the same pair does nothing. signDocument chooses hash, XAdES, batch or factory signing, and
 * applyOutputName sets the result name. Verification results have their signatures sorted by
 * SignatureStatusComparator, and further helpers detect signed containers and PDFs.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathServiceResult;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface.CERT_SOURCE;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.brisarex.qsign.qsigncommons.zip.ZipUtils;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.brisarex.qsign.web.verify.SignedDocumentV4;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.itextpdf.text.pdf.PdfReader;

import certificate.CertificateWrapper;
import app.crypto.Password;
import crypto.service.CryptoService;
import crypto.service.ServiceStatus;
import app.document2.Document2;
import app.document.FileDocument;
import pdfa.PdfAChecker;
import resources.ApplicationResources;
import signer.DocumentSigner;
import app.signing5.CertificateHashSigner;
import signing.SignerFactory;
import app.signing5.XadesSigner;
import text.TextDetector;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignCertificateUtils {

	private static final XLogger LOG = XLoggerFactory.getXLogger(SignCertificateUtils.class);

	/**
	 * Together with lastCertificateSource, this holds the last initialized version and source.
	 * Both are null until an initialization succeeds and are reset to null after a failed one.
	 */
	private static Integer lastCertificateId = null;
	private static CERT_SOURCE lastCertificateSource = null;

	public static boolean isTokenAvailable() {
		// Only reads the crypto service status and initializes nothing.
		return CryptoService.getStatus().isSuccess();
	}

	/**
	 * Rebuilds the model from the stored preference and initializes the matching token. A
	 * QSignRuntimeException from initialization, including the one thrown for an unexpected
	 * source, is only logged, and the model is still returned. Null is returned when no default is
	 * stored or when loading yields null.
	 */
	public static synchronized CertificateForSignModelInterface getSelectedSignCertificate() {
		DefaultCertificateXsdModel defaultCertificate = SettingsProvider.getUserPreferences()
				.getLastSelectedDefaultCertificate();
		if (defaultCertificate != null) {
			CertificateForSignModelInterface	result = CertificateModel2.loadFromXsd(defaultCertificate,new CertificateModel2());
			if (result!=null){
				try {
					switch (result.getCertSource()) {
					case FILE_TOKEN:
						// Stored paths are expanded before the init methods check that the file
						// exists.
						initFileTokenCertificate(result.getCertificate(), DriverPaths.PathExpander.expandPath(result.getCertPath()));
						break;
					case HW_TOKEN:
						initHwTokenCertificate(result.getCertificate(), DriverPaths.PathExpander.expandPath(result.getCertPath()));
						break;
					case WINSTORE_TOKEN:
						initWinstoreCertificate(result.getCertificate());
						break;
					default:
						throw new QSignRuntimeException("neplatny zdroj pre certifikat na podpisovanie");
					}
				} catch (QSignRuntimeException e) {
					LOG.error(e.getMessage(), e);
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Objects.equals compares the boxed version with lastCertificateId and is false while nothing
	 * is cached. For example, version 3 with HW_TOKEN matches only if the last initialization
	 * recorded 3 and HW_TOKEN.
	 */
	private static boolean isSameCertificateSource(int certificateVersion, CERT_SOURCE certificateSource) {
		return Objects.equals(certificateVersion, lastCertificateId) && certificateSource.equals(lastCertificateSource);
	}

	private static void rememberCertificateSource(int certificateId, CERT_SOURCE certificateSource) {
		lastCertificateId = certificateId;
		lastCertificateSource = certificateSource;
	}

	private static void forgetCertificateSource() {
		lastCertificateId = null;
		lastCertificateSource = null;
	}

	/**
	 * Loads the sign certificate from a hardware token device file.
	 */
	public static synchronized void initHwTokenCertificate(CertificateInfo certificateInfo, String filePath) {

		LOG.debug("reinitializing sign certificate {} {}", certificateInfo.getSubjectName(), filePath);
		// Skips all work when this version and source are already initialized, so selecting the
		// same certificate again does not reopen the token.
		if (isSameCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.HW_TOKEN)) {
			LOG.debug("redundant reinitialization");
			return;
		}

		if (!QFiles.fileExists(filePath)) {
			LOG.error("device file not found: {}", filePath);
			throw new QSignUserException(ApplicationResources.ErrorMessages.fileNotFound());
		}
		// The chain is requested before the token is opened, so a failure to create the path
		// throws before the cached state changes.
		ServiceStatus status = CryptoService
				.initPkcs11Token(createCertificatePath(certificateInfo.getStatus()), filePath);

		// The pair is recorded before the status check and cleared on failure, so once this method
		// returns the cache holds only a successful initialization.
		rememberCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.HW_TOKEN);

		if (!status.isSuccess()) {
			forgetCertificateSource();
			// On failure, a 64-bit JVM older than Java 8 gets the version error instead of the
			// service message.
			if (OsUtil.isJvm64Bit() && !OsUtil.isJava8OrLatter()) {
				throw new QSignUserException(ApplicationResources.ErrorMessages.unsupportedJavaVersion());
			}
			throw new QSignRuntimeException(status.getMessage());
		}
	}

	/**
	 * Loads the sign certificate from a token file.
	 */
	public static void initFileTokenCertificate(CertificateInfo certificateInfo, String path) {

		LOG.debug("reinitializing sign certificate {} {}", certificateInfo.getSubjectName(), path);
		if (isSameCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.FILE_TOKEN)) {
			LOG.debug("redundant reinitialization");
			return;
		}

		// Unlike the hardware path, a failed status here always reports the service message.
		if (!QFiles.fileExists(path)) {
			LOG.error("token file not found: {}", path);
			throw new QSignUserException(ApplicationResources.ErrorMessages.fileNotFound());
		}

		final ServiceStatus status = CryptoService
				.initPkcs12Token(createCertificatePath(certificateInfo.getStatus()), path);

		rememberCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.FILE_TOKEN);

		if (!status.isSuccess()) {
			forgetCertificateSource();
			throw new QSignRuntimeException(status.getMessage());
		}
	}

	public static void initWinstoreCertificate(CertificateInfo certificateInfo) {

		LOG.debug("reinitializing sign certificate {} {}", certificateInfo.getSubjectName());
		if (isSameCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.WINSTORE_TOKEN)) {
			LOG.debug("redundant reinitialization");
			return;
		}

		// No file is involved; only the chain is passed to the Windows token initialization.
		final ServiceStatus status = CryptoService
				.initWindowsToken(createCertificatePath(certificateInfo.getStatus()));
		rememberCertificateSource(certificateInfo.getVersion(), CERT_SOURCE.WINSTORE_TOKEN);

		if (!status.isSuccess()) {
			forgetCertificateSource();
			throw new QSignRuntimeException(status.getMessage());
		}
	}

	/**
	 * Asks the web service for candidate paths at the current time, picks one with
	 * findTrustedCertificatePath, and adds all but its first certificate to a chain for the given
	 * certificate. For example, a path [leaf, intermediate, root] adds intermediate and then root.
	 * A non-OK result or an empty path list throws QSignUserException with the service message,
	 * and an IOException while adding is rethrown unchecked.
	 */
	public static CertificateChain createCertificatePath(CertificateWrapper certificate) {
		// One date serves both the request and the chain, so they refer to the same instant.
		final Date signDate = new Date();
		final CreateCertificatePathServiceResult response = QsignWebService.getInstance()
				.createCertificatePath(certificate, signDate);
		if (response.getResult() == CreateCertificatePathServiceResult.Result.OK
				&& response.getCertificatePaths().size() > 0) {
			final List<CertificateWrapper> wrappers = findTrustedCertificatePath(response)
					.getCertificates();
			final CertificateChain certificateChain = new CertificateChain(certificate, signDate);
			// the first entry is the certificate itself
			for (int i = 1; i < wrappers.size(); i++) {
				try {
					certificateChain.addCertificate(wrappers.get(i));
				} catch (IOException e) {
					throw Throwables.propagate(e);
				}
			}
			return certificateChain;
		} else {
			throw new QSignUserException(ApplicationResources.ErrorMessages.certificatePathNotCreated(),
					response.getMessage());
		}
	}

	/**
	 * Picks the path ending in the configured trust point, otherwise the first one.
	 */
	private static CertificatePathValidator findTrustedCertificatePath(CreateCertificatePathServiceResult response) {
		// The trust point is compared byte for byte with the encoded last certificate of each
		// path.
		final byte[] trustPoint = SettingsProvider.getServiceSettings().getTrustedListRunEntitySettings()
				.getTrustPoint();
		Optional<CertificatePathValidator> requiredCertificatePath = FluentIterable
				.from(response.getCertificatePaths()).firstMatch(new Predicate<CertificatePathValidator>() {
					private boolean matchesTrustPoint(CertificatePathValidator certificatePath) {
						try {
							// getLast throws on an empty path. An encoding IOException is logged
							// and rethrown unchecked, which ends the search.
							return Arrays.equals(Iterators.getLast(certificatePath.getCertificates().iterator()).getEncoded(),
									trustPoint);
						} catch (IOException e) {
							LOG.error(e.getMessage(), e);
							throw Throwables.propagate(e);
						}
					}

					@Override
					public boolean apply(CertificatePathValidator input) {
						return matchesTrustPoint(input);
					}
				});
		// When no path ends in the trust point, the first path is used; the caller has already
		// checked that the list is non-empty.
		return requiredCertificatePath.or(response.getCertificatePaths().get(0));
	}

	/**
	 * Signs the document. The output format depends on mainModel
	 */
	public static SignResultData signDocument(Password password, final Document2 document, final MainModel mainModel,
			Optional<ValidationStateModel> optionalData) {
		LOG.entry(document.getTitle(), mainModel);
		// A locked validation state overrides every other rule: the certificate hash signer is
		// used whatever the file type.
		if (optionalData.isPresent() && optionalData.get().isLocked()) {
			return applyOutputName(
					CertificateHashSigner.create(mainModel.getCertificateModel().getCertificate().getStatus())
							.createSigner(password, document),
					document.getTitle());
		}
		// An .xml file is XAdES-signed only when its bytes are detected as a data container; any
		// other XML goes to the final branch.
		if (QFileNames.getExtension(document.getTitle()).toLowerCase().equals("xml")
				&& TextDetector.isDataContainer(document.getBytes())) {
			DocumentSigner xadesSigner = new XadesSigner(mainModel);
			return LOG.exit(
					applyOutputName(xadesSigner.createSigner(password, document), document.getTitle())
			);
		} else if (QFileNames.getExtension(document.getTitle()).toLowerCase().equals("zip")) {

			// The zip is unpacked into a temporary directory, and each file is wrapped as a
			// FileDocument in extraction order.
			List<Document2> documents = FluentIterable.from(ZipUtils.extractZipToTempDir(document.getBytes()))
					.transform(new Function<File, Document2>() {

						private Document2 toFileDocument(File f) {

							return new FileDocument(f);
						}

						@Override
						public Document2 apply(File input) {

							return toFileDocument(input);
						}
					}).toList();

			if (DocumentChecks.hasOptionalData(optionalData)) {
				XadesSigner xadesBatchSigner = new XadesSigner(mainModel).etsi.create();
				// Unless the first entry passes isOsvEntry, the order is reversed before batch
				// signing, so [a, b, c] becomes [c, b, a].
				if (!DocumentChecks.isOsvEntry(documents.get(0).getTitle())) {
					documents = Lists.reverse(documents);
				}
				// This batch result is returned without going through applyOutputName.
				return xadesBatchSigner.createBatchSigner(password, documents);
			} else {
				// Without optional data the entries go to signDocuments, which names the result
				// after the zip itself.
				return signDocuments(password, documents, mainModel, document);
			}

		} else {
			// Other extensions use the ETSI XAdES signer when optional data is present, and
			// otherwise the signer SignerFactory picks for mainModel.
			DocumentSigner signer = DocumentChecks.hasOptionalData(optionalData) ? new XadesSigner(mainModel).etsi.create()
					: SignerFactory.create(mainModel);
			return LOG.exit(
					applyOutputName(signer.createSigner(password, document), document.getTitle())
			);
		}

	}

	/**
	 * Signs all documents in one batch with the factory signer and names the result after the
	 * container document rather than after any entry.
	 */
	public static SignResultData signDocuments(Password password, final List<Document2> documents,
			final MainModel mainModel, final Document2 document) {

		LOG.entry(documents, mainModel);
		DocumentSigner signer = SignerFactory.create(mainModel);
		SignResultData signResultData = signer.createBatchSigner(password, documents);
		return LOG.exit(
				applyOutputName(signResultData, document.getTitle())
		);
	}

	/**
	 * changeExtension receives the input name and the extension of the name the signer produced,
	 * so the input's name carries the signer's output extension. When the signer gave no name, the
	 * input name is used unchanged.
	 */
	private static SignResultData applyOutputName(SignResultData signResultData, String documentName) {
		if (signResultData.getDocumentName()!=null) {
			signResultData.setDocumentName(QFileNames.changeExtension(documentName,QFileNames.getExtension(signResultData.getDocumentName())));
		} else {
			signResultData.setDocumentName(documentName);
		}
		return signResultData;
	}

	/**
	 * Throws when the result is not OK. Data-container documents lacking schema or transformation
	 * parts each trigger a form download, and then a second verification result replaces the
	 * first. Signatures are then sorted, with a null list becoming empty. Every exception,
	 * including one from a download, is rethrown unchecked through Throwables.propagate.
	 */
	public static VerifyServiceResultV4 verifySignedDocument(String attachmentName, byte[] content,
			Optional<Date> optionalTime, Optional<byte[]> externalDigest) {
		LOG.entry(attachmentName, optionalTime, externalDigest);
		try {
			VerifyServiceResultV4 verifyResult = requestVerification(attachmentName, content, optionalTime,
					externalDigest, VerifyDetailEnum.ALL());
			if (!VerifyResult.OK.equals(verifyResult.getResult())) {
				// emptyToNull lets skipNulls drop an empty description, so the message is then
				// only the result's text.
				throw new QSignRuntimeException(
						Joiner.on(", ").skipNulls().join(verifyResult.getResult(),
								Strings.emptyToNull(verifyResult.getDescription())));
			}
			List<SignedDocumentV4> documentList = DocumentFilters.getDataContainerDocuments(verifyResult);
			if (!documentList.isEmpty()) {
				documentList.stream().forEach(document -> {
					try {
						FormConverter.downloadForm(DocumentFilters.extractDataContent(document.getData()));
					} catch (Exception ex) {
						// A failure for any one document aborts the loop and the whole
						// verification.
						throw new QSignUserException("Nepodarilo sa stiahnuť vzor eFormulára.", "Skontrolujte pripojenie na internet a otvorte dokument znova.", ex);
					}
				});
				verifyResult = requestVerification(attachmentName, content, optionalTime, externalDigest,
						VerifyDetailEnum.ALL());
			}
			final List<SignatureStatusV4> signatureStatuses = Optional.fromNullable(verifyResult.getSignatures())
					.or(new LinkedList<>());
			Comparator<SignatureStatusV4> comparator = new SignatureStatusComparator();
			// sortedCopy builds a new list that replaces the service's list on the result.
			verifyResult.setSignatures(Ordering.from(comparator).sortedCopy(signatureStatuses));
			LOG.exit();
			return verifyResult;
		} catch (Exception x) {
			throw Throwables.propagate(x);
		}
	}

	private static VerifyServiceResultV4 requestVerification(String attachmentName, byte[] content,
			Optional<Date> optionalTime, Optional<byte[]> externalDigest, EnumSet<VerifyDetailEnum> requiredDetails) {
		// verifyWithTime is called when a time is given, and verify otherwise. Both pass the
		// attachment, the external digest or null, and every VerifyDetailEnum value.
		VerifyServiceResultV4 verifyResult = optionalTime.isPresent()
				? QsignWebService.getInstance().verifyWithTime(new SignatureAttachment(attachmentName, content),
						externalDigest.orNull(), "SK_GOV", ImmutableList.<VerifyDetailEnum>builder()
								.addAll(VerifyDetailEnum.ALL())
										.build(),
						optionalTime.get())
				: QsignWebService.getInstance().verify(new SignatureAttachment(attachmentName, content),
						externalDigest.orNull(), "SK_GOV",
						ImmutableList.<VerifyDetailEnum>builder()
								.addAll(VerifyDetailEnum.ALL())
								.build());
		return verifyResult;
	}

	/**
	 * Picks out data-container documents from a verification result and unwraps container bytes.
	 */
	private static class DocumentFilters {

		private static boolean isXmlDataContainer(SignedDocumentV4 document) {

			// The MIME type is lower-cased before lookup, so only these exact strings match,
			// including spacing before the charset.
			return ImmutableSet
					.<String>of("application/vnd.gov.sk.xmldatacontainer+xml",
							"application/vnd.gov.sk.xmldatacontainer+xml; charset=utf-8", "application/xml")
					.contains(document.getMimeType().toLowerCase());
		}

		private static byte[] extractDataContent(byte[] data) {

			// Bytes that are not detected as a container are returned unchanged.
			if (TextDetector.isDataContainer(data)) {
				return TextDetector.parse(data).content();
			} else {
				return data;
			}
		}

		/**
		 * True only when the schema and the transformation, and the content and URI of each, are
		 * all non-null.
		 */
		private static boolean hasSchemaAndTransformation(SignedDocumentV4 document) {

			return document.getSchema() != null && document.getSchema().getContent() != null
					&& document.getSchema().getUri() != null && document.getTransformation() != null
					&& document.getTransformation().getContent() != null
					&& document.getTransformation().getUri() != null;
		}

		/**
		 * Keeps XML data-container documents missing at least one schema or transformation part.
		 * These are the ones whose form is downloaded before verification is repeated.
		 */
		public static List<SignedDocumentV4> getDataContainerDocuments(VerifyServiceResultV4 verifyResult) {
			return verifyResult.getSignedDocuments().stream().filter(
					document -> isXmlDataContainer(document))
					.filter(document -> !hasSchemaAndTransformation(document))
					.collect(Collectors.toList());
		}
	}

	/**
	 * Maps each signature id to the attachments it signs, looked up by name, keeping insertion
	 * order. A name with no matching attachment adds a null value, and among duplicate attachment
	 * names the last one wins.
	 */
	public static ArrayListMultimap<String, SignatureAttachment> groupDocumentsBySignature(
			VerifyServiceResultV4 result) {
		final ArrayListMultimap<String, SignatureAttachment> groupedDocuments = ArrayListMultimap.create();
		final Map<String, SignatureAttachment> documentMap = new HashMap<>();
		for (SignatureAttachment document : result.getSignedDocuments()) {
			documentMap.put(document.getName(), document);
		}
		for (SignatureStatusV4 signature : result.getSignatures()) {
			for (String documentName : signature.getSignedDocumentNames()) {
				groupedDocuments.put(signature.getSignatureId(), documentMap.get(documentName));
			}
		}
		return groupedDocuments;
	}

	/**
	 * Orders signatures by status rank from VALID (1) to UNABLE_TO_VERIFY (5), then by
	 * signed-document count descending, then by id with null treated as empty.
	 */
	private static class SignatureStatusComparator implements Comparator<SignatureStatusV4> {
		private static final Map<SignatureValidationStatus, Integer> STATUS_ORDER
				= new HashMap<SignatureValidationStatus, Integer>() {{
			put(SignatureValidationStatus.VALID, 1);
			put(SignatureValidationStatus.INCOMPLETE_VALIDATION, 2);
			put(SignatureValidationStatus.INCOMPLETE_AUTOMATIC_VALIDATION, 3);
			put(SignatureValidationStatus.INVALID, 4);
			put(SignatureValidationStatus.UNABLE_TO_VERIFY, 5);
		}};

		public int compareStatuses(SignatureStatusV4 s1, SignatureStatusV4 s2) {
			// Reversing s2 and s1 in the second step sorts by count descending, so two VALID
			// signatures covering 3 and 1 documents put the one covering 3 first.
			return ComparisonChain.start()
					.compare(STATUS_ORDER.get(s1.getSignatureStatus()), STATUS_ORDER.get(s2.getSignatureStatus()))
					.compare(s2.getSignedDocumentNames().size(), s1.getSignedDocumentNames().size())
					.compare(Strings.nullToEmpty(s1.getSignatureId()), Strings.nullToEmpty(s2.getSignatureId()))
					.result();
		}

		@Override
		public int compare(SignatureStatusV4 s1, SignatureStatusV4 s2) {
			return compareStatuses(s1, s2);
		}
	}

	/** @see #isSignedPdf(byte[]) */
	public static boolean isSignedContainerFile(Document2 document) {
		final String extension = QFileNames.getExtension(document.getTitle()).toLowerCase();
		// Any listed container extension counts as signed without reading the bytes. A .pdf is
		// parsed by isSignedPdf, and any other extension gives false.
		return (ImmutableSet.of("zep", "zepx", "xzep", "asics", "asice", "sce", "scs")
				.contains(extension.toLowerCase())) ||
				(extension.equalsIgnoreCase("pdf") && isSignedPdf(document.getBytes()));
	}

	/**
	 * Whether the PDF contents contain a signature with one of the checked subfilters.
	 */
	public static boolean isSignedPdf(byte[] contents) {
		PdfReader pdfReader = null;
		try {
			pdfReader = new PdfReader(contents);
			// Any one of the three subfilters is enough. An unreadable PDF raises
			// QSignUserException instead of returning false.
			return PdfAChecker.hasSignatureSubfilter(pdfReader, "ETSI.RFC3161", "ETSI.CAdES.detached", "adbe.pkcs7.detached");
		} catch (Exception ex) {
			LOG.catching(ex);
			throw new QSignUserException(ApplicationResources.ErrorMessages.pdfNotReadable());
		} finally {
			// The reader is closed whenever it was constructed, including when the check fails.
			if (pdfReader != null) {
				pdfReader.close();
			}
		}
	}

	/**
	 * Whether the PDF document's embedded signature uses a legacy subfilter.
	 */
	public static boolean isLegacySignedPdfFile(Document2 document) {
		// Names without a pdf extension return false without reading the bytes.
		if (!"pdf".equals(QFileNames.getExtension(document.getTitle()).toLowerCase())) {
			return false;
		}

		PdfReader pdfReader = null;
		try {
			pdfReader = new PdfReader(document.getBytes());
			// adbe.pkcs7.detached is also checked by isSignedPdf, so a PDF using it counts both as
			// signed and as legacy.
			return PdfAChecker.hasSignatureSubfilter(pdfReader, "adbe.pkcs7.detached", "adbe.x509.rsa_sha1");
		} catch (Exception ex) {
			LOG.catching(ex);
			throw new QSignUserException(ApplicationResources.ErrorMessages.pdfNotReadable());
		} finally {
			if (pdfReader != null) {
				pdfReader.close();
			}
		}
	}

}
