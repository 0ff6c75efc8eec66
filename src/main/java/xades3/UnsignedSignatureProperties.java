/*
 * Wraps JAXB unsigned signature properties and turns their mixed child list into an
 * UnsignedSignatureValues, which sorts the children by kind.
 */
package xades3;

import org.etsi.uri._01903.v1_3.UnsignedSignaturePropertiesType;

public class UnsignedSignatureProperties {
    private final UnsignedSignaturePropertiesType unsignedSignatureProperties;

    public UnsignedSignatureProperties(UnsignedSignaturePropertiesType unsignedSignatureProperties) {
        this.unsignedSignatureProperties = unsignedSignatureProperties;
    }

    public boolean hasSignatureElements() {
        if(unsignedSignatureProperties == null){
            return false;
        }
        return unsignedSignatureProperties.getCounterSignatureOrSignatureTimeStampOrCompleteCertificateRefs() != null;
    }

    /**
     * Null only for a null wrapped object; a null child list gives a wrapper whose lists all stay
     * empty, since its constructor skips parsing.
     */
    public UnsignedSignatureValues getSignatureElements() {
        if(unsignedSignatureProperties == null){
            return null;
        }
        else{
            return new UnsignedSignatureValues(unsignedSignatureProperties.getCounterSignatureOrSignatureTimeStampOrCompleteCertificateRefs());
        }
    }
}
