/*
 * Builds the JAXB objects for XAdES qualifying properties: signing-certificate references,
 * digests, a signature policy identifier, a production place, a signature time stamp and a
 * commitment type indication. The signing-certificate path nests: buildSigningCertificate hands
 * the chain's certificates to buildCertIdList, which calls buildCertId once per certificate, and
 * buildCertId joins a digest from buildDigestAlgAndValue with issuer and serial from
 * buildX509IssuerSerial. The two static ObjectFactory instances create most of the elements. The
 * algorithm string a caller passes is both used to compute each digest and written as its
 * DigestMethod Algorithm, so the XML records the algorithm that was actually applied.
 */
package app.xades;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureProcessError;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBElement;

import org.etsi.uri._01903.v1_3.AnyType;
import org.etsi.uri._01903.v1_3.CertIDListType;
import org.etsi.uri._01903.v1_3.CertIDType;
import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;
import org.etsi.uri._01903.v1_3.EncapsulatedPKIDataType;
import org.etsi.uri._01903.v1_3.IdentifierType;
import org.etsi.uri._01903.v1_3.ObjectFactory;
import org.etsi.uri._01903.v1_3.ObjectIdentifierType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdentifierType;
import org.etsi.uri._01903.v1_3.SignatureProductionPlaceType;
import org.etsi.uri._01903.v1_3.XAdESTimeStampType;
import org.w3._2000._09.xmldsig_.CanonicalizationMethodType;
import org.w3._2000._09.xmldsig_.DigestMethodType;
import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

import certificate.CertificateWrapper;
import app.crypto.DigestUtils;

public class XadesBuilder {
	private static final ObjectFactory etsiFactory = new ObjectFactory();
	private static final org.w3._2000._09.xmldsig_.ObjectFactory xmldsigFactory = new org.w3._2000._09.xmldsig_.ObjectFactory();

	/**
	 * Wraps the certificate list as a SigningCertificate element, with one Cert entry per
	 * certificate in the order getCertificates returns them.
	 */
	public static JAXBElement<CertIDListType> buildSigningCertificate(String algorithm, CertificateChain chain)
			throws IOException, NoSuchAlgorithmException {
		return etsiFactory.createSigningCertificate(XadesBuilder.buildCertIdList(algorithm, chain.getCertificates()));
	}

	/**
	 * Keeps the input order, and an empty list gives an empty CertIDList. If any certificate fails
	 * to encode or digest, the exception ends the whole call and no partial list is returned.
	 */
	public static CertIDListType buildCertIdList(String algorithm, List<CertificateWrapper> certificates)
			throws IOException, NoSuchAlgorithmException {
		CertIDListType certIDList = etsiFactory.createCertIDListType();
		for (int i = 0; i < certificates.size(); i++) {
            CertIDType certIDType = buildCertId(algorithm, certificates.get(i));
            certIDList.getCert().add(certIDType);
		}
		return certIDList;
	}

	public static CertIDType buildCertId(String algorithm, CertificateWrapper wrapper)
			throws IOException, NoSuchAlgorithmException {
		CertIDType retValue = etsiFactory.createCertIDType();
		// The certificate digest is taken over the DER encoding, so the same certificate always
		// yields the same CertDigest bytes for a given algorithm.
		byte[] bytesDER = wrapper.getEncoded("DER");
		retValue.setCertDigest(buildDigestAlgAndValue(algorithm, bytesDER));
		// buildX509IssuerSerial returns a wrapped element, and CertIDType takes the bare type, so
		// the value is unwrapped here.
		retValue.setIssuerSerial((X509IssuerSerialType) buildX509IssuerSerial(wrapper).getValue());
		return retValue;
	}

	/**
	 * Issuer distinguished name and serial number go into an X509IssuerSerial element wrapped for
	 * use inside X509Data. buildCertId unwraps it again with getValue.
	 */
	public static JAXBElement<X509IssuerSerialType> buildX509IssuerSerial(CertificateWrapper wrapper) {
		X509IssuerSerialType retValue = xmldsigFactory.createX509IssuerSerialType();
		retValue.setX509IssuerName(wrapper.getIssuer().getDistinguishedName());
		retValue.setX509SerialNumber(wrapper.getSerialNumber().getValue());
		return xmldsigFactory.createX509DataTypeX509IssuerSerial(retValue);
	}

	public static DigestAlgAndValueType buildDigestAlgAndValue(String algorithm, byte[] uploadedContent) throws NoSuchAlgorithmException {
		DigestAlgAndValueType retValue = etsiFactory.createDigestAlgAndValueType();
		// The same algorithm string feeds both the hash and the DigestMethod attribute, which
		// keeps the two in step.
		byte[] digestValue = DigestUtils.digest2(algorithm, uploadedContent);
		DigestMethodType digestMethod = xmldsigFactory.createDigestMethodType();
		digestMethod.setAlgorithm(algorithm);
		retValue.setDigestValue(digestValue);
		retValue.setDigestMethod(digestMethod);
		return retValue;
	}

	public static SignaturePolicyIdentifierType buildSignaturePolicyIdentifier(String algorithm, SignaturePolicy2 policy)
			throws SignatureProcessError, NoSuchAlgorithmException, IOException {
		SignaturePolicyIdentifierType retValue = etsiFactory.createSignaturePolicyIdentifierType();
		SignaturePolicyIdType sigPolicyId = etsiFactory.createSignaturePolicyIdType();
		// The policy hash is the digest of the policy document's content, using the caller's
		// algorithm.
		sigPolicyId.setSigPolicyHash(buildDigestAlgAndValue(algorithm, policy.getContent()));
		IdentifierType sigPolicyIdentifier = etsiFactory.createIdentifierType();
		sigPolicyIdentifier.setValue("urn:oid:" + policy.getFileName());
		ObjectIdentifierType sigObjectIdentifier = etsiFactory.createObjectIdentifierType();
		sigObjectIdentifier.setIdentifier(sigPolicyIdentifier);
		sigPolicyId.setSigPolicyId(sigObjectIdentifier);
		retValue.setSignaturePolicyId(sigPolicyId);
		return retValue;
	}

	public static SignatureProductionPlaceType buildSignatureProductionPlace(SignerDetails details) {
		SignatureProductionPlaceType retValue = etsiFactory.createSignatureProductionPlaceType();
		retValue.setCity(details.getSignerName());
		retValue.setCountryName(details.getIssuer());
		retValue.setPostalCode(details.getSerialNumber());
		retValue.setStateOrProvince(details.getPolicy());
		return retValue;
	}

	public static JAXBElement<XAdESTimeStampType> buildSignatureTimeStamp(byte[] timeStampToken, String canonicalizationAlgorithm) throws Exception {
		EncapsulatedPKIDataType timestamp = etsiFactory.createEncapsulatedPKIDataType();
		// The raw token bytes are stored as an EncapsulatedTimeStamp. JAXB marshals byte arrays as
		// base64 text.
		timestamp.setValue(timeStampToken);

		XAdESTimeStampType timeStamp = etsiFactory.createXAdESTimeStampType();
		timeStamp.getEncapsulatedTimeStampOrXMLTimeStamp().add(timestamp);
		// The random UUID gives every call a distinct Id, for example idSignatureTS followed by a
		// 36-character UUID string.
		timeStamp.setId("idSignatureTS" + UUID.randomUUID().toString());

		// Inclusive C14N is the default, so it is only written out for other algorithms
		if (!canonicalizationAlgorithm.equalsIgnoreCase("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")) {
			CanonicalizationMethodType method = new CanonicalizationMethodType();
			method.setAlgorithm(canonicalizationAlgorithm);
			timeStamp.setCanonicalizationMethod(method);
		}
		return etsiFactory.createSignatureTimeStamp(timeStamp);
	}

	public static CommitmentTypeIndicationType buildCommitmentTypeIndication(CommitmentEnum commitmentType){
		// NotSet means no commitment. Callers get null and must leave the element out.
		if (commitmentType == CommitmentEnum.NotSet) {
			return null;
		}
		String uri = "";
		switch (commitmentType) {
			case Origin:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin";
				break;
			case Receipt:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfReceipt";
				break;
			case Delivery:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfDelivery";
				break;
			case Sender:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfSender";
				break;
			case Approval:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfApproval";
				break;
			case Creation:
				uri = "http://uri.etsi.org/01903/v1.2.2#ProofOfCreation";
				break;
			// Any enum constant other than NotSet and the six above ends here and throws instead
			// of producing an empty identifier.
			default:
				throw new UnsupportedOperationException("Value is not supported: " + commitmentType);
		}
		CommitmentTypeIndicationType cti = new CommitmentTypeIndicationType();
		// An empty AllSignedDataObjects marker makes the commitment cover every signed data object
		// rather than listing individual references.
		cti.setAllSignedDataObjects(new AnyType());
		IdentifierType identifier = etsiFactory.createIdentifierType();
		identifier.setValue(uri);
		ObjectIdentifierType commitmentTypeId = etsiFactory.createObjectIdentifierType();
		commitmentTypeId.setIdentifier(identifier);
		cti.setCommitmentTypeId(commitmentTypeId);
		return cti;
	}
}
