/*
 * Builds the XAdES V2 variants of the signing-certificate and production-place properties.
 * buildSigningCertificateV2 passes the chain's certificates to buildCertIdListV2, which calls
 * buildCertIdV2 once for each. The digest comes from XadesBuilder.buildDigestAlgAndValue, so it
 * follows the same algorithm rules as the V1 builder. Issuer and serial are not kept as separate
 * XML fields; they are stored as one DER-encoded BouncyCastle IssuerSerial.
 */
package app.xades;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.bouncycastle.asn1.x509.IssuerSerial;
import org.etsi.uri._01903.v1_3.CertIDListV2Type;
import org.etsi.uri._01903.v1_3.CertIDTypeV2;
import org.etsi.uri._01903.v1_3.ObjectFactory;
import org.etsi.uri._01903.v1_3.SignatureProductionPlaceV2Type;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.model.verify.SignerDetails;

import certificate.CertificateWrapper;

public class XadesV2Builder {
    private static final ObjectFactory etsiFactory = new ObjectFactory();
    private static final org.w3._2000._09.xmldsig_.ObjectFactory xmldsigFactory = new org.w3._2000._09.xmldsig_.ObjectFactory();

    /**
     * Wraps the certificate list as a SigningCertificateV2 element.
     */
    public static JAXBElement<CertIDListV2Type> buildSigningCertificateV2(String algorithm, CertificateChain chain)
            throws IOException, NoSuchAlgorithmException {
        final CertIDListV2Type certIdList = XadesV2Builder.buildCertIdListV2(algorithm, chain.getCertificates());
        return etsiFactory.createSigningCertificateV2(certIdList);
    }

    /**
     * Keeps the iteration order of the list, and an empty list gives an empty CertIDListV2. The
     * first failure aborts the whole call.
     */
    public static CertIDListV2Type buildCertIdListV2(String algorithm, List<CertificateWrapper> trustedList)
            throws IOException, NoSuchAlgorithmException {
        final CertIDListV2Type certIDList = etsiFactory.createCertIDListV2Type();
        for (CertificateWrapper certificate : trustedList) {
            CertIDTypeV2 certId = buildCertIdV2(algorithm, certificate);
            certIDList.getCert().add(certId);
        }
        return certIDList;
    }

    public static CertIDTypeV2 buildCertIdV2(String algorithm, CertificateWrapper certificateWrapper) throws IOException, NoSuchAlgorithmException {
        final CertIDTypeV2 certIdv2Type = etsiFactory.createCertIDTypeV2();
        // The issuer's X500Name and the serial number are combined into an ASN.1 IssuerSerial
        // structure.
        final IssuerSerial issuerSerial = new IssuerSerial(certificateWrapper.getIssuer().getX500Name(), certificateWrapper.getSerialNumber().getValue());
        certIdv2Type.setCertDigest(XadesBuilder.buildDigestAlgAndValue(algorithm, certificateWrapper.getEncoded("DER")));
        // The DER bytes are stored as-is, and JAXB writes them as base64 text in IssuerSerialV2.
        certIdv2Type.setIssuerSerialV2(issuerSerial.getEncoded("DER"));
        return certIdv2Type;
    }

    public static SignatureProductionPlaceV2Type buildSignatureProductionPlaceV2(SignerDetails signerDetails) {
        SignatureProductionPlaceV2Type retValue = etsiFactory.createSignatureProductionPlaceV2Type();
        retValue.setCity(signerDetails.getSignerName());
        retValue.setCountryName(signerDetails.getIssuer());
        retValue.setPostalCode(signerDetails.getSerialNumber());
        retValue.setStateOrProvince(signerDetails.getPolicy());
        // StreetAddress is set only when extra data exists. If it is null, the element stays
        // absent instead of being written empty.
        if (signerDetails.getExtra() != null) {
            retValue.setStreetAddress(signerDetails.getExtra());
        }
        return retValue;
    }
}
