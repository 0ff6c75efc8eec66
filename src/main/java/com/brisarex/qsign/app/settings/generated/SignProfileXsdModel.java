/*
 * Holds one signing profile as a JAXB-bound bean. Because field access is selected, the
 * unmarshaller creates it through the no-argument constructor and writes the fields directly. The
 * marshaller then emits them as child elements in the propOrder sequence. Application code fills
 * it through the seven-argument constructor or the setters, none of which validate, so nulls and
 * any int values pass through unchanged.
 */
package com.brisarex.qsign.app.settings.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für SignProfileXsdModel complex type.
 * <p>
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SignProfileXsdModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="includeTimeStamp" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="timeServer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signType" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="useThisPolicy" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="signPolicyId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignProfileXsdModel", propOrder = { "id", "name", "includeTimeStamp", "timeServer", "signType", "useThisPolicy", "signPolicyId" })
public class SignProfileXsdModel {

    // The String fields carry required = true, so a schema generated from this class marks their
    // elements mandatory. When no schema validation is configured, a missing element simply leaves
    // the field null.
    @XmlElement(required = true)
    protected String    id;
    @XmlElement(required = true)
    protected String    name;
    // Primitive fields cannot be null, so an absent element leaves false here and 0 in signType
    // and signPolicyId. An omitted value therefore looks the same as a stored false or zero.
    protected boolean   includeTimeStamp;
    @XmlElement(required = true)
    protected String    timeServer;
    protected int       signType;
    protected boolean   useThisPolicy;
    protected int       signPolicyId;

    // JAXB needs this no-argument constructor to instantiate the class while unmarshalling.
    public SignProfileXsdModel() {
    }

    // Parameters follow the XML element order. The two booleans and the two ints are positional,
    // so swapping arguments of the same type still compiles.
    public SignProfileXsdModel(String id, String name, boolean includeTimeStamp, String timeServer, int signType, boolean useThisPolicy, int signPolicyId) {
        this.id = id;
        this.name = name;
        this.includeTimeStamp = includeTimeStamp;
        this.timeServer = timeServer;
        this.signType = signType;
        this.useThisPolicy = useThisPolicy;
        this.signPolicyId = signPolicyId;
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

    public boolean isIncludeTimeStamp() {
        return includeTimeStamp;
    }

    public void setIncludeTimeStamp(boolean includeTimeStamp) {
        this.includeTimeStamp = includeTimeStamp;
    }

    public String getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(String timeServer) {
        this.timeServer = timeServer;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public boolean isUseThisPolicy() {
        return useThisPolicy;
    }

    public void setUseThisPolicy(boolean useThisPolicy) {
        this.useThisPolicy = useThisPolicy;
    }

    public int getSignPolicyId() {
        return signPolicyId;
    }

    // Any int is accepted, and nothing here links signPolicyId to useThisPolicy, so keeping the
    // two consistent is left to the caller.
    public void setSignPolicyId(int signPolicyId) {
        this.signPolicyId = signPolicyId;
    }
}
