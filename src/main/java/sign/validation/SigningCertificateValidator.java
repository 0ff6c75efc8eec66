/*
 * Requires every signer of every SignedData to carry at least one of two authenticated attributes,
 * looked up by OID through CmsAttributeUtils. The check walks the SignedData list, then each
 * SignerInfo, and returns non-conformant at the first signer that lacks both. A null list throws
 * and an empty list is non-conformant.
 */
package sign.validation;

import archive.timestamp.CmsAttributeUtils;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SigningCertificateValidator implements ConformanceRule<List<SignedData>> {

	private final XLogger log = XLoggerFactory.getXLogger(SigningCertificateValidator.class);

	@Override
	public ConformanceResult check(List<SignedData> signedDatas) {
		if (signedDatas == null)
			throw new IllegalArgumentException("signedDatas could not be null");
		if (signedDatas.isEmpty())
			return ConformanceResult.nonConformant("No signature found");

		for (SignedData signedData : signedDatas) {
			ASN1Set signerInfos = signedData.getSignerInfos();
			for (int i = 0; i < signerInfos.size(); i++) {
				SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

				// Runs both lookups for each signer, and the check below treats a null result as
				// the attribute being absent.
				Attribute singingCertificate = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, "1.2.840.113549.1.9.16.2.12");
				Attribute singingCertificateV2 = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, "1.2.840.113549.1.9.16.2.47");
				// Either attribute alone is enough; the rule fails only when both are null. For
				// example, a signer carrying just the second OID passes.
				if (singingCertificate == null && singingCertificateV2 == null) {
					return ConformanceResult.nonConformant("The generator shall use either the signing certificate or the signing-certificate v2 attribute, depending on the hash function using, in accordance with ESS [4], clause 2.");
				}
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Použitý atribút signing-certificate alebo signing-certificate v2";
	}
}
