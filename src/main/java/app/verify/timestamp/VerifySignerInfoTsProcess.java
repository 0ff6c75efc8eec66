/*
 * Verifies an RFC 3161 time stamp in two message steps. handleRequest parses the token, checks its
 * message imprint against the given inputs and its signature against the TSA certificate it finds,
 * then sends a path request to the certificate-path thread. handleCertificatePathResponse applies
 * the returned path and answers. The fields report, result and check carry state from the first
 * step to the second: report holds the single result, and check is attached to result and filled
 * as each check runs. An early stop goes through finishUnverified, which still answers through
 * reportSuccess with the report.
 */
package app.verify.timestamp;

import app.certpath.CertificatePathVerifyRequest;
import app.certpath.CertificatePathVerifyResponse;
import app.crypto.DigestResult;
import app.crypto.DigestUtils;
import app.crypto.FallbackSelector;
import app.crypto.selector.DigestSelector;
import app.messaging.EntityThread;
import app.messaging.MessageOperation;
import app.messaging.ReportingOperationProcess;
import app.messaging.ResponseMessage;
import app.verify.cms.TimestampRequest;
import app.verify.cms.TimestampResponse;

import archive.timestamp.SigningCertificateHelper;

import certificate.CertificateWrapper;

import ocsp.OcspResponse;

import pki.CrlData;

import revocation.SignedDataCertificateSource;
import revocation.crl.SignedDataCrlSource;
import revocation.ocsp.SignedDataOcspSource;

import signature.SignerInfoWrapper;

import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.model.verify.CadesSignatureResult2;
import com.brisarex.model.verify.ReferenceValidation;
import com.brisarex.model.verify.SignatureResult.SignatureResultError;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.model.verify.ValidationReport.ResultType;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overenie časovej pečiatky (RFC 3161) nad podpisom: odtlačok pečiatky voči pečiatkovaným údajom, podpis pečiatky
 * certifikátom TSA a certifikačná cesta TSA k času pečiatky. Odpoveďou je report s jedným výsledkom, ktorého čas
 * ({@code getTimestamp()}) je čas vydania pečiatky.
 */
public class VerifySignerInfoTsProcess extends ReportingOperationProcess {
	private static final Logger logger = LoggerFactory.getLogger(VerifySignerInfoTsProcess.class);

	/**
	 * Null until a request arrives; generateEmptyResponse sends whatever it holds at that moment.
	 */
	private ValidationReport report = null;
	private CadesSignatureResult2 result = null;
	private final ReferenceValidation check = new ReferenceValidation();

	private Map<MessageType, MessageOperation> operations = null;

	public VerifySignerInfoTsProcess(EntityThread owner, long processId) {
		super(processId, owner);
	}

	@Override
	protected ResponseMessage generateEmptyResponse() {
		return new TimestampResponse(this.idForResponse, this.getOwner(), this.report);
	}

	@Override
	protected Map<MessageType, MessageOperation> getSupportedOperations() {
		// Built on the first call and reused: one entry takes the request, the other takes the
		// path response that the request step asks for.
		if (operations == null) {
			operations = new HashMap<>();
			operations.put(MessageType.verifySignerInfoTS_request,
					MessageOperation.create(msg -> handleRequest((TimestampRequest) msg)));
			operations.put(MessageType.createAndVerifyCertificatePath_response,
					MessageOperation.create(msg -> handleCertificatePathResponse((CertificatePathVerifyResponse) msg), false));
		}
		return operations;
	}

	private MessageProcessExecutionStatus handleRequest(TimestampRequest request) {
		final SignedData timestamp = request.getTimestamp();
		final TimeStampToken token;
		try {
			// TimeStampToken needs a CMS ContentInfo, so the SignedData is wrapped as signedData
			// content; construction fails when it is not a readable time-stamp token.
			token = new TimeStampToken(new ContentInfo(CMSObjectIdentifiers.signedData, timestamp));
		} catch (Exception e) {
			// nečitateľná pečiatka nezastaví overenie podpisu, len sa nezapočíta
			report = new ValidationReport(ResultType.UNABLE_TO_PARSE);
			report.setDescription(e.toString());
			// The report set just above replaces the result, and the error goes out under
			// MessageCode.OK.
			return reportError(MessageCode.OK, e);
		}

		// The generation time becomes the time the TSA certificate path is checked at.
		final Date genTime = token.getTimeStampInfo().getGenTime();
		// The result starts as INCOMPLETE_VALIDATION with error UNKNOWN and is added to the report
		// at once, so every later exit answers with it.
		result = new CadesSignatureResult2(timestamp, SignatureValidationStatus.INCOMPLETE_VALIDATION, SignatureResultError.UNKNOWN);
		result.setReferenceValidation(check);
		report = new ValidationReport(ResultType.PROCESS_OK);
		report.addResult(result);

		// Only the first signer info is read; the algorithm and signature value recorded below
		// come from it.
		final SignerInfo signerInfo = SignerInfo.getInstance(timestamp.getSignerInfos().getObjectAt(0));
		check.setDigestAlgorithm(token.getTimeStampInfo().getMessageImprintAlgOID().getId());
		check.setEncryptionAlgorithm(signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId());
		check.setSignatureValue(Base64.getEncoder().encodeToString(signerInfo.getEncryptedDigest().getOctets()));

		try {
			// A mismatch is noted but does not stop the process; the signature and path checks
			// still run.
			boolean matches = imprintMatches(token, request.getHashInputs());
			check.setMessageDigestMatches(matches);
			if (!matches) {
				result.addMessage("Odtlačok časovej pečiatky nezodpovedá údajom, nad ktorými bola vydaná.");
			}
		} catch (NoSuchAlgorithmException e) {
			logger.warn(e.getMessage(), e);
			// An imprint algorithm that cannot be computed ends the check here, before any
			// certificate is looked up.
			return finishUnverified(SignatureResultError.NOT_SUPPORTED_SIGNATURE_ALGORITHM, e.getMessage());
		}

		// certifikáty a údaje o zneplatnení z pečiatky, potom tie, ktoré priniesol podpis
		final FallbackSelector<CertificateWrapper> certificates = new FallbackSelector<>(new SignedDataCertificateSource(timestamp), request.getCertificateCache());
		// An empty result stops the process, because the signature and path checks below both need
		// this certificate.
		final Optional<CertificateWrapper> tsaCertificate = findTsaCertificate(token, timestamp, signerInfo, certificates);
		if (!tsaCertificate.isPresent()) {
			return finishUnverified(SignatureResultError.IMPOSSIBLE_TO_FIND_SIGNER_CERTIFICATE,
					"Certifikát vydavateľa časovej pečiatky sa nenašiel.");
		}

		try {
			// The verifier is built from the TSA certificate holder; the result is kept in check,
			// and a false result lets the process go on to the path check.
			boolean verified = token.isSignatureValid(new JcaSimpleSignerInfoVerifierBuilder().build(tsaCertificate.get().getCertificateHolder()));
			check.setSignatureVerified(verified);
			if (!verified) {
				result.addMessage("Podpis časovej pečiatky nie je platný.");
			}
		} catch (OperatorCreationException | CertificateException e) {
			logger.warn(e.getMessage(), e);
			return finishUnverified(SignatureResultError.NOT_SUPPORTED_SIGNATURE_ALGORITHM, e.getMessage());
		} catch (TSPException e) {
			logger.warn(e.getMessage(), e);
			check.setSignatureVerified(false);
			result.addMessage("Podpis časovej pečiatky sa nepodarilo overiť: " + e.getMessage());
		}

		// certifikačná cesta TSA k času vydania pečiatky
		final CertificatePathVerifyRequest pathRequest = new CertificatePathVerifyRequest(getProcessId(), getOwner(),
				tsaCertificate.get(), genTime, VerifySourceTypeEnum.CommonSignature, request.isVerifyRequired());
		// The path is checked at genTime; the request's validation time is passed as the reference
		// date, and the same certificate selector serves as the issuer filter.
		pathRequest.setReferenceDate(request.getValidationTime());
		pathRequest.setIssuerFilter(certificates);
		pathRequest.setIssuerStore(new FallbackSelector<CrlData>(new SignedDataCrlSource(timestamp), request.getCrlCache()));
		pathRequest.setCache(new FallbackSelector<OcspResponse>(new SignedDataOcspSource(timestamp), request.getOcspCache()));
		// The process ends this step here and goes on in handleCertificatePathResponse when the
		// path thread answers.
		return sendNextMessage(MessageLoopThreadType.CERTIFICATE_PATH, pathRequest);
	}

	private MessageProcessExecutionStatus handleCertificatePathResponse(CertificatePathVerifyResponse response) {
		// Any code other than OK or UNABLE_TO_CREATE_CERTIFICATE_PATH replaces the report with
		// COMPONENT_PROCESS_ERROR, so the partly filled result is not sent.
		if (response.getCode() != MessageCode.OK && response.getCode() != MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH) {
			report = new ValidationReport(ResultType.COMPONENT_PROCESS_ERROR);
			return reportError(response.getCode(), response.getText());
		}

		final List<CertificatePathValidator> paths = response.getCertificatePaths();
		// Having no path to build, or an empty or null path list, ends unverified, so selectPath
		// below always gets at least one path.
		if (response.getCode() == MessageCode.UNABLE_TO_CREATE_CERTIFICATE_PATH || paths == null || paths.isEmpty()) {
			return finishUnverified(SignatureResultError.IMPOSSIBLE_TO_CREATE_CERTIFICATE, response.getText());
		}

		// The path outcome is applied on top of the imprint and signature findings already held in
		// check.
		result.applyCertificatePathResult(selectPath(paths));
		return reportSuccess(new TimestampResponse(this.idForResponse, this.getOwner(), report));
	}

	/**
	 * Pečiatku nebolo možné overiť do konca; neúspešná kontrola odtlačku alebo podpisu ju robí neplatnou.
	 */
	private MessageProcessExecutionStatus finishUnverified(SignatureResultError error, String message) {
		// UNABLE_TO_VERIFY is set first; if check.isFailed() reports a failed check, INVALID
		// replaces it.
		result.updateValidationStatus(SignatureValidationStatus.UNABLE_TO_VERIFY);
		result.setError(error);
		result.addMessage(message);
		if (check.isFailed()) {
			result.updateValidationStatus(SignatureValidationStatus.INVALID);
		}
		return reportSuccess(new TimestampResponse(this.idForResponse, this.getOwner(), report));
	}

	/**
	 * Pečiatka patrí k údajom, ak sa jej odtlačok (messageImprint) zhoduje s odtlačkom niektorého z nich.
	 */
	private static boolean imprintMatches(TimeStampToken token, List<byte[]> hashInputs) throws NoSuchAlgorithmException {
		final String algorithm = token.getTimeStampInfo().getMessageImprintAlgOID().getId();
		final byte[] imprint = token.getTimeStampInfo().getMessageImprintDigest();
		// A null list matches nothing. Null entries are skipped, and each other entry is hashed
		// with the imprint's own algorithm. With inputs [A, B] where only B's digest equals the
		// imprint, the loop returns true on the second entry.
		if (hashInputs == null) {
			return false;
		}
		for (byte[] input : hashInputs) {
			if (input != null && Arrays.equals(imprint, DigestUtils.digest2(algorithm, input))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Certifikát TSA: podľa identifikátora podpisovateľa medzi certifikátmi pečiatky, inak podľa odtlačku
	 * z atribútu signing-certificate (v2) medzi všetkými známymi certifikátmi.
	 */
	private static Optional<CertificateWrapper> findTsaCertificate(TimeStampToken token, SignedData timestamp,
			SignerInfo signerInfo, FallbackSelector<CertificateWrapper> certificates) {
		// Certificates in the token that match its signer id; only the first match is used.
		@SuppressWarnings("unchecked")
		final Collection<X509CertificateHolder> embedded = token.getCertificates().getMatches(token.getSID());
		if (!embedded.isEmpty()) {
			return Optional.of(new CertificateWrapper(embedded.iterator().next()));
		}
		try {
			// As a fallback, the hash in the signing-certificate attribute is looked up among all
			// known certificates; any exception here is logged and counts as not found.
			final com.google.common.base.Optional<DigestResult> hash = SigningCertificateHelper
					.findSigningCertificateHash(timestamp, new SignerInfoWrapper(signerInfo));
			if (hash.isPresent()) {
				return certificates.findFirst(new DigestSelector(hash.get()));
			}
		} catch (Exception e) {
			logger.warn("Nepodarilo sa určiť certifikát vydavateľa časovej pečiatky", e);
		}
		return Optional.empty();
	}

	/**
	 * Platná cesta, inak prvá, ktorá nezlyhala, inak prvá.
	 */
	private static CertificatePathValidator selectPath(List<CertificatePathValidator> paths) {
		// With paths [failed, not failed, Valid], the Valid one is chosen. With [failed, not
		// failed], the second is chosen. With only failed paths, the first is chosen.
		for (CertificatePathValidator path : paths) {
			if (path.getStatus() == CertificatePathStatus.Valid) {
				return path;
			}
		}
		for (CertificatePathValidator path : paths) {
			if (!path.isFailed()) {
				return path;
			}
		}
		// The caller has ruled out an empty list, so index 0 exists.
		return paths.get(0);
	}
}
