/*
 * Wraps JAXB SignedProperties and returns wrappers for its signed signature properties and its
 * signed data object properties. The getters return null only for a null properties object, and
 * otherwise a wrapper that may hold null. The has methods report whether each part exists and
 * require a non-null object.
 */
package xades3;

import org.etsi.uri._01903.v1_3.SignedPropertiesType;

public class SignedPropertiesWrapper {

    private final SignedPropertiesType properties;

    public SignedPropertiesWrapper(SignedPropertiesType signedProperties) {
        this.properties = signedProperties;
    }

    public boolean hasSignedSignatureProperties() {
        return properties.getSignedSignatureProperties() != null;
    }

    public SignedSignaturePropertiesWrapper getSignedSignatureProperties() {
        if (properties == null) return null;
        return new SignedSignaturePropertiesWrapper(properties.getSignedSignatureProperties());
    }

    public boolean hasSignedDataObjectProperties() {
        return properties.getSignedDataObjectProperties() != null;
    }

    public SignedDataObjectPropertiesWrapper getSignedDataObjectProperties() {
        if (properties == null) return null;
        return new SignedDataObjectPropertiesWrapper(properties.getSignedDataObjectProperties());
    }
}
