/*
 * Holds one time-stamp service configuration as a JAXB-bound bean with field access, and its seven
 * elements are read and written in the propOrder sequence. The unmarshaller builds it through the
 * no-argument constructor and fills the fields directly. Application code uses the full
 * constructor or the setters, which store each value without any check, null included.
 */
package com.brisarex.qsign.app.settings.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für TimeStampXsdModel complex type.
 * <p>
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="TimeStampXsdModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="timeServerUrl" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="policyOid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="certificateOnCard" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="certificateLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="privacyKeyLocation" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampXsdModel", propOrder = { "id", "name", "timeServerUrl", "policyOid", "certificateOnCard", "certificateLocation", "privacyKeyLocation" })
public class TimeStampXsdModel {

    // Six of the seven fields are Strings marked required, so a generated schema makes those
    // elements mandatory. Without schema validation, an absent element leaves the field null, and
    // the getter returns that null to callers.
    @XmlElement(required = true)
    protected String    id;
    @XmlElement(required = true)
    protected String    name;
    @XmlElement(required = true)
    protected String    timeServerUrl;
    @XmlElement(required = true)
    protected String    policyOid;
    // As a primitive, this flag reads as false when its element is missing, so missing data and an
    // explicit false cannot be told apart.
    protected boolean   certificateOnCard;
    @XmlElement(required = true)
    protected String    certificateLocation;
    @XmlElement(required = true)
    protected String    privacyKeyLocation;

    // JAXB needs this no-argument constructor to create instances during unmarshalling.
    public TimeStampXsdModel() {
    }

    // Arguments follow the element order. The six String parameters share one type, so a swapped
    // pair such as certificateLocation and privacyKeyLocation compiles without error.
    public TimeStampXsdModel(String id, String name, String timeServerUrl, String policyOid, boolean certificateOnCard, String certificateLocation,
            String privacyKeyLocation) {
        this.id = id;
        this.name = name;
        this.timeServerUrl = timeServerUrl;
        this.policyOid = policyOid;
        this.certificateOnCard = certificateOnCard;
        this.certificateLocation = certificateLocation;
        this.privacyKeyLocation = privacyKeyLocation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeServerUrl() {
        return timeServerUrl;
    }

    public void setTimeServerUrl(String timeServerUrl) {
        this.timeServerUrl = timeServerUrl;
    }

    public String getPolicyOid() {
        return policyOid;
    }

    public void setPolicyOid(String policyOid) {
        this.policyOid = policyOid;
    }

    public boolean isCertificateOnCard() {
        return certificateOnCard;
    }

    public void setCertificateOnCard(boolean certificateOnCard) {
        this.certificateOnCard = certificateOnCard;
    }

    public String getCertificateLocation() {
        return certificateLocation;
    }

    public void setCertificateLocation(String certificateLocation) {
        this.certificateLocation = certificateLocation;
    }

    public String getPrivacyKeyLocation() {
        return privacyKeyLocation;
    }

    // Nothing here ties certificateLocation or privacyKeyLocation to certificateOnCard. Each
    // setter stores its value independently, so keeping these fields consistent with each other is
    // the caller's job.
    public void setPrivacyKeyLocation(String privacyKeyLocation) {
        this.privacyKeyLocation = privacyKeyLocation;
    }
}
