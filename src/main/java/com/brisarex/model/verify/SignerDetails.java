package com.brisarex.model.verify;

/**
 * The place where a signature was produced (XAdES SignatureProductionPlace, CAdES signer-location).
 */
public class SignerDetails {

    /** the city */
    private String signerName;
    /** the country name */
    private String issuer;
    /** the postal code */
    private String serialNumber;
    /** the state or province, or the postal address */
    private String policy;
    /** the street address */
    private String extra;

    /**
     * Leaves every field null; the setters fill them one by one.
     */
    public SignerDetails() {
    }

    /**
     * Same as the five-argument form with the street address left null.
     */
    public SignerDetails(String city, String countryName, String postalCode, String stateOrProvince) {
        this(city, countryName, postalCode, stateOrProvince, null);
    }

    /**
     * The arguments land by position: the city is kept as the signer name, the country as the
     * issuer, the postal code as the serial number, the state or province as the policy and the
     * street address as the extra.
     */
    public SignerDetails(String city, String countryName, String postalCode, String stateOrProvince,
                         String streetAddress) {
        this.signerName = city;
        this.issuer = countryName;
        this.serialNumber = postalCode;
        this.policy = stateOrProvince;
        this.extra = streetAddress;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getExtra() {
        return extra;
    }
}
