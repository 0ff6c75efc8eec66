/*
 * Derives eIDAS properties of one wrapped certificate from its extensions and subject name. Key
 * usage plus a QcCompliance statement decide whether it is qualified, and subject attributes
 * decide its attribute profile. These flags, together with the certificate type, feed the
 * signature type resolution. The mandant check adds a policy OID pattern and MANDANT markers in
 * subject fields, and it gates getSubjectInfo. Nothing is cached, so each call re-reads the
 * certificate.
 */
package app.verify.eidas;

import certificate.CertificateWrapper;
import app.certificate.SubjectEntry;
import app.certificate.SubjectInfo;
import app.certificate.SubjectName;

import com.brisarex.common.CommonUtils;
import com.brisarex.qsign.web.verify.EidasSignatureTypeEnum;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;

public class EidasCertificateInfo {

	private final CertificateWrapper certificate;

	/**
	 * The constructor is private, so instances come only through of(); rejecting null here lets
	 * every method use certificate without its own check.
	 */
	private EidasCertificateInfo(CertificateWrapper certificateHolder) {

		if (certificateHolder == null)
			throw new IllegalArgumentException("CertificateHolder could not be null");
		certificate = certificateHolder;
	}

	public static EidasCertificateInfo of(final CertificateWrapper certificateHolder) {
		return new EidasCertificateInfo(certificateHolder);
	}

	/**
	 * Needs both the signature key usage below and a QcCompliance statement; if either is missing
	 * the result is false.
	 */
	public boolean isQualified() {
		final boolean keyUsageMatching = hasSignatureKeyUsage();
		final boolean qcStatementMatching = certificate.getExtensions()
				.hasQcStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance);
		return keyUsageMatching && qcStatementMatching;
	}

	public boolean hasSscdStatement() {
		return certificate.getExtensions().hasQcStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD);
	}

	/**
	 * Resolves eIDAS signature type for {@link EidasCertificateInfo} instance.
	 */
	public EidasSignatureTypeEnum getSignatureType(final boolean strict) {

		return EidasSignatureTypeEnum.resolveEidasSignatureType(
				certificate.getExtensions().getCertificateType(), isQualified(),
				hasSscdStatement(), hasExtendedAttributes(), hasOnlyBaseAttributes(), strict);
	}

	public boolean hasSignatureKeyUsage() {
		KeyUsage keyUsage = certificate.getExtensions().getKeyUsage();
		if (keyUsage != null) {
			final byte[] bytes = keyUsage.getBytes();
			// bit 0 - digital signature
			// bit 1 - non repudiation
			// bit 2 - keyEncipherment
			// bit 3 - dataEncipherment
			// bit 4 - keyAgreement
			// bit 5 - keyCertSign
			// bit 6 - cRLSign
			// bit 7 - encipherOnly
			final boolean hasSignature = CommonUtils.getBit(bytes, 1);
			// Example: with bit 1 set and bit 2 (keyEncipherment) also set, canDecipher is true
			// and the result is false. Any encipherment or encipherOnly bit disqualifies the key.
			final boolean canDecipher = CommonUtils.getBit(bytes, 2)
					|| CommonUtils.getBit(bytes, 3) || CommonUtils.getBit(bytes, 7);
			return hasSignature && !canDecipher;
		}
		return false;
	}

	public boolean hasExtendedAttributes() {
		SubjectName subjectName = certificate.getSubject();
		if (subjectName == null)
			return false;
		// True when serial number and common name are both present, or when a pseudonym is present
		// on its own.
		return (subjectName.getSerialNumber() != null && subjectName.getCommonName() != null)
				|| subjectName.getPseudonym() != null;
	}

	public boolean hasOnlyBaseAttributes() {
		SubjectName subjectName = certificate.getSubject();
		if (subjectName == null)
			return false;
		// A surname must be present and serial number, common name and pseudonym all absent; for
		// example, a surname plus a common name returns false.
		return subjectName.getSurname() != null && subjectName.getSerialNumber() == null
				&& subjectName.getCommonName() == null && subjectName.getPseudonym() == null;
	}

	public boolean isMandant() {
		SubjectName subjectName = certificate.getSubject();
		final boolean qualified = isQualified();
		final boolean policyMatching = CommonUtils.anyMatches(getPolicyIdentifiers(), "1.3.158.36061701.1.1.*");
		final boolean organizationMatching = CommonUtils.anyMatches(subjectName.getOrganization(), "MANDANT")
				&& CommonUtils.anyMatches(subjectName.getOrganizationalUnit(), "MANDANT");
		final boolean titleMatching = CommonUtils.anyMatches(subjectName.getTitle(), "MANDANT");
		final boolean localityMatching = CommonUtils.anyMatches(subjectName.getLocality(), "MANDANT")
				|| CommonUtils.anyMatches(subjectName.getState(), "MANDANT");
		// All four parts must hold: the certificate is qualified, some policy identifier matches
		// the pattern, MANDANT appears in both organization and organizational unit or in the
		// title, and MANDANT appears in locality or state.
		boolean ret = qualified && policyMatching && (organizationMatching || titleMatching) && localityMatching;
		return ret;
	}

	public SubjectInfo getSubjectInfo() {
		if (!isMandant())
			return null;

		final String SUBJECT = "Subject";

		SubjectInfo subjectInfo = new SubjectInfo();
		for (RDN rdn : certificate.getSubject().getRdns()) {
			for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
				SubjectEntry entry = new SubjectEntry(SUBJECT);
				ASN1ObjectIdentifier o = typeAndValue.getType();
				if (o != null) {
					entry.setName(SubjectName.oidNames.get(o).toString());
				}
				ASN1Encodable obj = typeAndValue.getValue();
				if (obj != null) {
					entry.setValue(obj.toString());
				}
				// Entries are routed by a case-insensitive search for "mandant" in the entry text,
				// so each attribute lands in exactly one of the two lists.
				if (entry.getText().toLowerCase().contains("mandant")) {
					subjectInfo.getMandantEntries().add(entry);
				} else {
					subjectInfo.getSubjectEntries().add(entry);
				}
			}
		}

		return subjectInfo;
	}

	private Iterable<String> getPolicyIdentifiers() {
		// Iterables.transform returns a lazy view, so each policy is converted to its dotted OID
		// string only when the result is iterated.
		return Iterables.transform(certificate.getExtensions().getCertificatePolicies(),
				new Function<PolicyInformation, String>() {
					@Override
					public String apply(PolicyInformation input) {
						return input.getPolicyIdentifier().getId();
					}
				});
	}
}
