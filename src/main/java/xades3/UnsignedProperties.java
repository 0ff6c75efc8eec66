/*
 * Wraps an optional JAXB unsigned-properties object and hands its unsigned signature properties on
 * as an UnsignedSignatureProperties, with a null wrapped object counting as having none.
 */
package xades3;

import org.etsi.uri._01903.v1_3.UnsignedPropertiesType;

public class UnsignedProperties {

    private final UnsignedPropertiesType unsignedProperties;

    public UnsignedProperties(UnsignedPropertiesType unsignedProperties) {
        this.unsignedProperties = unsignedProperties;
    }

    public boolean hasUnsignedSignatureProperties(){
        if(unsignedProperties == null){
            return false;
        }
        else if(unsignedProperties.getUnsignedSignatureProperties() == null){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Returns a wrapper even when the inner properties are null; that wrapper then reports no
     * signature elements.
     */
    public UnsignedSignatureProperties getUnsignedSignatureProperties(){
        if(unsignedProperties == null){
            return null;
        }
        else{
            return new UnsignedSignatureProperties(unsignedProperties.getUnsignedSignatureProperties());
        }

    }
}
