/*
 * Wraps JAXB QualifyingProperties and hands out further wrappers for its signed and unsigned
 * parts. The get methods return null only when no properties object was given. Otherwise they
 * return a wrapper even if the inner part is absent, so the has methods are what tell whether a
 * part exists, and those require a non-null object.
 */
package xades3;

import org.etsi.uri._01903.v1_3.QualifyingPropertiesType;

public class QualifyingPropertiesWrapper {

    private QualifyingPropertiesType qualifyingProperties = null;

    public QualifyingPropertiesWrapper(QualifyingPropertiesType qualifyingProperties) {
        this.qualifyingProperties = qualifyingProperties;
    }

    public boolean hasSignedProperties()
    {
        return qualifyingProperties.getSignedProperties() != null;
    }

    public SignedPropertiesWrapper getSignedProperties()
    {
        if(qualifyingProperties == null) return null;
        return new SignedPropertiesWrapper(qualifyingProperties.getSignedProperties());
    }

    public boolean  hasUnsignedProperties()
    {
        return qualifyingProperties.getUnsignedProperties() != null;
    }

    public UnsignedProperties  getUnsignedProperties()
    {
        if(qualifyingProperties == null) return null;
        return new UnsignedProperties(qualifyingProperties.getUnsignedProperties());
    }
}
