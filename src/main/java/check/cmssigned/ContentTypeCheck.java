/*
 * Checks every signer info of a CMS signed data for a signed content-type attribute whose value is
 * the PKCS data OID, and returns the first failure it finds. The signer count comes from the
 * parsed CMS signed data, but each signer is read through the wrapper by index. The loop therefore
 * relies on getSignerInfo accepting every index below that count.
 */
package check.cmssigned;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * The generator shall include the ContentType attribute with value id-data.
 * The ContentType attribute shall have value id-data.
 */
public class ContentTypeCheck implements ConformanceRule<SignedDataWrapper> {

	/**
	 * Returns the conformance check result
	 *
	 * @return the conformance check result
	 * @throws IllegalArgumentException
	 *             if the input param is null
	 */
	@Override
	public ConformanceResult check(SignedDataWrapper input) {
		if (input == null) {
			throw new IllegalArgumentException("input could not be null");
		}

		// With zero signer infos the loop does not run and the signature is reported conformant.
		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			// A signer with no signed attributes gets its own message before the content-type
			// attribute is looked up.
			if (!oneSigner.getAuthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("SignerInfo should contain signed attributes");
			}

			if (!oneSigner.getAuthenticatedAttributes().hasAttribute(CMSAttributes.contentType)) {
				return ConformanceResult
						.nonConformant("The generator shall include the ContentType attribute with value id-data.");
			}
			ASN1ObjectIdentifier contentType = oneSigner.getAuthenticatedAttributes().getContentType();
			// The expected value is rebuilt from the dotted id of PKCS data, so the comparison is
			// by OID value. A null contentType also fails here, because equals(null) is false.
			if (!(new ASN1ObjectIdentifier(PKCSObjectIdentifiers.data.getId())).equals(contentType)) {
				return ConformanceResult.nonConformant(
						"Requirement for content-type. The content-type attribute shall have value id-data");
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		// The dotted form of the data OID is appended to the name.
		return "ContentType musí byť id-data OID: " + PKCSObjectIdentifiers.data;
	}

}
