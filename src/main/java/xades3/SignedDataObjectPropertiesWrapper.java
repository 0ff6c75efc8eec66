/*
 * Gives null-tolerant access to the commitment type indications and data object formats of a JAXB
 * SignedDataObjectProperties. Both getters return null when no properties object was wrapped, and
 * otherwise return the list the JAXB object gives.
 */
package xades3;

import java.util.List;

import org.etsi.uri._01903.v1_3.CommitmentTypeIndicationType;
import org.etsi.uri._01903.v1_3.DataObjectFormatType;
import org.etsi.uri._01903.v1_3.SignedDataObjectPropertiesType;

public class SignedDataObjectPropertiesWrapper {

    private final SignedDataObjectPropertiesType properties;

    public SignedDataObjectPropertiesWrapper(SignedDataObjectPropertiesType signedDataObjectProperties) {
        this.properties = signedDataObjectProperties;
    }

    public List<CommitmentTypeIndicationType> getCommitmentTypeIndications() {
        if(properties == null) return null;
        return properties.getCommitmentTypeIndication();
    }

    public List<DataObjectFormatType> getDataObjectFormats() {
        if(properties == null) return null;
        return properties.getDataObjectFormat();
    }
}
