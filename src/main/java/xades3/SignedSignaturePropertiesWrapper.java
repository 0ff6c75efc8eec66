/*
 * Exposes the signed signature properties of a XAdES signature with null checks, converting values
 * into plain Java types: the signing time becomes a Date, the production place becomes
 * SignerDetails, and the signing certificate lists yield a single certificate digest. Where both
 * the original and the V2 form of an element exist, the original form is read first. Each getter
 * returns null when no properties object was wrapped.
 */
package xades3;

import java.util.Date;

import com.brisarex.model.verify.SignerDetails;

import org.etsi.uri._01903.v1_3.CertIDListType;
import org.etsi.uri._01903.v1_3.CertIDListV2Type;
import org.etsi.uri._01903.v1_3.CertIDType;
import org.etsi.uri._01903.v1_3.CertIDTypeV2;
import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdentifierType;
import org.etsi.uri._01903.v1_3.SignatureProductionPlaceType;
import org.etsi.uri._01903.v1_3.SignedSignaturePropertiesType;
import org.etsi.uri._01903.v1_3.SignerRoleType;
import org.etsi.uri._01903.v1_3.SignerRoleV2Type;

public class SignedSignaturePropertiesWrapper {

    private final SignedSignaturePropertiesType properties;

    public SignedSignaturePropertiesWrapper(SignedSignaturePropertiesType signedSignatureProperties) {
        this.properties = signedSignatureProperties;
    }

    public Date getSigningTime() {
        if(properties == null)
            return null;
        if (properties.getSigningTime() == null)
            return null;
        // The XML dateTime value goes through a GregorianCalendar to a Date, which keeps the
        // instant, time zone offset included.
        return properties.getSigningTime().toGregorianCalendar().getTime();
    }

    public SignaturePolicyIdentifierType getSignaturePolicyIdentifier() {
        if (properties != null)
            return properties.getSignaturePolicyIdentifier();
        return null;
    }


    public SignatureProductionPlaceType getSignatureProductionPlace() {
        if (properties == null) return null;
        return properties.getSignatureProductionPlace();
    }

    public SignerDetails getProductionPlaceDetails() {

        if (properties != null) {
            // The original production place wins, V2 is read only when the original is absent, and
            // only V2 supplies a street address.
            if (properties.getSignatureProductionPlace() != null) {
                return new SignerDetails(
                        properties.getSignatureProductionPlace().getCity(),
                        properties.getSignatureProductionPlace().getCountryName(),
                        properties.getSignatureProductionPlace().getPostalCode(),
                        properties.getSignatureProductionPlace().getStateOrProvince());
            } else if (properties.getSignatureProductionPlaceV2() != null) {
                return new SignerDetails(
                        properties.getSignatureProductionPlaceV2().getCity(),
                        properties.getSignatureProductionPlaceV2().getCountryName(),
                        properties.getSignatureProductionPlaceV2().getPostalCode(),
                        properties.getSignatureProductionPlaceV2().getStateOrProvince(),
                        properties.getSignatureProductionPlaceV2().getStreetAddress());
            }
        }

        return null;
    }


    public DigestAlgAndValueType getSigningCertificateDigest() {

        if(properties == null) return null;

        CertIDListType certificate = properties.getSigningCertificate();
        if (certificate != null) {
            // A digest is returned only for a single certificate: a list with two entries returns
            // null at once without consulting V2, while an empty list falls through to V2.
            if(certificate.getCert().size() > 1)
                return null;
            // The loop returns on its first pass, so it only reads the sole entry.
            for (CertIDType certIDType : certificate.getCert()) {
                return certIDType.getCertDigest();
            }
        }
        CertIDListV2Type cert = properties.getSigningCertificateV2();
        if(cert != null){
            // The V2 list follows the same one-certificate rule, and if both lists are absent or
            // empty the result is null.
            if(cert.getCert().size() > 1) return null;
            for (CertIDTypeV2 certID : cert.getCert()) {
                return certID.getCertDigest();
            }
        }
        return null;
    }

    public CertIDListType getSigningCertificate() {
        if(properties == null)
            return null;
        return properties.getSigningCertificate();
    }

    public CertIDListV2Type getSigningCertificateV2() {
        if(properties == null)
            return null;
        return properties.getSigningCertificateV2();
    }

    public SignerRoleType getSignerRole() {
        if(properties == null)
            return null;
        return properties.getSignerRole();
    }

    public SignerRoleV2Type getSignerRoleV2() {
        if(properties == null)
            return null;
        return properties.getSignerRoleV2();
    }
}
