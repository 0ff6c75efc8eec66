/*
 * Builds the DSS signer for a signing request in three steps. The request's class picks PAdES,
 * ASiC-E or ASiC-S. applyOptions copies the request's signing time, policy, commitment, place and
 * EN 319 setting into the options, and then the signer is prepared and given the signing
 * certificate from the chain. Both public entry points end in create.
 */
package app.dss;

import app.signing.asice.AsiceSigningData;
import app.signing.asice.SignDocumentAsiceRequest;
import app.signing.asics.SignDocumentAsicsRequest;
import app.signing.base.AbstractSigningRequest;
import app.signing.contract.MultiDocumentSigningData;
import app.signing.contract.SigningCommitmentData;
import app.signing.contract.SigningRequestData;
import app.signing.pdf.SignDocumentPdfRequest;
import app.signing.pdf.SinglePdfSigningData;
import certificate.CertificateParser;
import jallevik.PolicyUtils;
import signing.AsicCadesSigner;
import signing.AsicXadesSigner;
import signing.DocumentSigner;
import signing.PadesSigner;
import signing.SigningOptions;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.SignatureType;
import com.google.common.base.Optional;

import eu.europa.esig.dss.enumerations.ASiCContainerType;
import eu.europa.esig.dss.enumerations.CommitmentTypeEnum;
import eu.europa.esig.dss.model.SignerLocation;
import eu.europa.esig.dss.model.x509.CertificateToken;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Creates the EU DSS signer (PAdES, ASiC-E or ASiC-S with XAdES or CAdES) for a signing request and sets it up with
 * the request's signing time, policy, commitment, place and signing certificate.
 */
public final class DataToSignFactory {

	private DataToSignFactory() {
	}

	public static DocumentSigner createSigner(SigningRequestData request) {
		CertificateChain path = request.getSignerInfo() != null ? request.getSignerInfo().getCertificatePath() : null;
		// The request must also implement SigningCommitmentData, or this cast throws
		// ClassCastException; a missing signer info means no signing certificate is set.
		return create(request, (SigningCommitmentData) request, path);
	}

	public static DocumentSigner createSigner(MultiDocumentSigningData data) {
		// Only ASiC-E and single-PDF data carry a chain; other data gets a signer without a
		// signing certificate.
		CertificateChain path = null;
		if (data instanceof AsiceSigningData) {
			path = ((AsiceSigningData) data).getCertificatePath();
		} else if (data instanceof SinglePdfSigningData) {
			path = ((SinglePdfSigningData) data).getCertificatePath();
		}
		return create(data, data, path);
	}

	private static DocumentSigner create(Object request, SigningCommitmentData commitmentData, CertificateChain path) {
		SignatureType signatureType = request instanceof AbstractSigningRequest
				? ((AbstractSigningRequest) request).getSignatureType() : null;
		// Without a known signature type, as with data not extending AbstractSigningRequest, XAdES
		// is the default; an ASiC-E request whose type is not XAdES ETSI or SK gets an
		// AsicCadesSigner.
		boolean xades = signatureType == null || SignatureType.isXadesEtsiOrSk(signatureType);

		SigningOptions options = new SigningOptions();
		DocumentSigner signer;
		if (request instanceof SignDocumentPdfRequest || request instanceof SinglePdfSigningData) {
			// PDF always takes the non-XAdES policy form, whatever the signature type says.
			applyOptions(options, commitmentData, false);
			signer = new PadesSigner(options);
		} else if (request instanceof SignDocumentAsiceRequest || request instanceof AsiceSigningData) {
			options.setContainerType(Optional.of(ASiCContainerType.ASiC_E));
			applyOptions(options, commitmentData, xades);
			signer = xades ? new AsicXadesSigner(options) : new AsicCadesSigner(options);
		} else if (request instanceof SignDocumentAsicsRequest) {
			options.setContainerType(Optional.of(ASiCContainerType.ASiC_S));
			applyOptions(options, commitmentData, xades);
			signer = xades ? new AsicXadesSigner(options) : new AsicCadesSigner(options);
		} else {
			// Unknown request kinds fail here, before any signer is prepared.
			throw new UnsupportedOperationException("Nepodporovaný typ požiadavky na podpis: " + request.getClass().getSimpleName());
		}

		// Preparing comes before the certificate is set. The signing certificate is the chain's
		// first one, re-read from its encoding, and a read failure surfaces as
		// IllegalArgumentException.
		signer.prepare();
		if (path != null && path.getFirstCertificate() != null) {
			try {
				signer.setSigningCertificate(new CertificateToken(CertificateParser.parse(path.getFirstCertificate().getEncoded())));
			} catch (IOException e) {
				throw new IllegalArgumentException("Certifikát podpisovateľa sa nedá načítať.", e);
			}
		}
		return signer;
	}

	/**
	 * Each option is set only when the request holds a value, so missing values leave the signer's
	 * own defaults in place.
	 */
	private static void applyOptions(SigningOptions options, SigningCommitmentData data, boolean xades) {
		if (data.getSigningTime() != null) {
			options.setSigningDate(Optional.of(data.getSigningTime()));
		}
		if (data.getData() != null) {
			// XAdES hashes the whole policy document, CAdES and PAdES its signPolicyInfo
			options.setPolicy(xades ? PolicyUtils.createPolicyWithDigest(data.getData()) : PolicyUtils.createPolicy(data.getData()));
		}
		// NotSet is treated like no commitment; fromNullable keeps a commitment without a DSS
		// counterpart absent.
		if (data.getCommitment() != null && data.getCommitment() != CommitmentEnum.NotSet) {
			options.setCommitmentType(Optional.<CommitmentTypeEnum>fromNullable(CommitmentEnum.toDssValue(data.getCommitment())));
		}
		SignerLocation location = toSignerLocation(data.getVerification());
		if (location != null) {
			options.setSignerLocation(Optional.of(location));
		}
		// The EN 319 flag is a nullable Boolean and only overrides the default when present.
		if (data.getCreationSettings() != null && data.getCreationSettings().isUseEN319Xxx() != null) {
			options.setEn319122(data.getCreationSettings().isUseEN319Xxx());
		}
	}

	private static SignerLocation toSignerLocation(SignerDetails place) {
		// A place whose four checked fields are all empty yields no location, even when its extra
		// text is set.
		if (place == null || (StringUtils.isEmpty(place.getSignerName()) && StringUtils.isEmpty(place.getIssuer())
				&& StringUtils.isEmpty(place.getSerialNumber()) && StringUtils.isEmpty(place.getPolicy()))) {
			return null;
		}
		SignerLocation location = new SignerLocation();
		// Each value is trimmed, and blank ones become null so they are left out of the location.
		location.setLocality(StringUtils.trimToNull(place.getSignerName()));
		location.setCountry(StringUtils.trimToNull(place.getIssuer()));
		location.setPostalCode(StringUtils.trimToNull(place.getSerialNumber()));
		location.setStateOrProvince(StringUtils.trimToNull(place.getPolicy()));
		location.setStreetAddress(StringUtils.trimToNull(place.getExtra()));
		return location;
	}
}
