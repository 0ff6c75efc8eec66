package com.brisarex.qsign.app.settings.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für DefaultCertificateXsdModel complex type.
 * <p>
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="DefaultCertificateXsdModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="certificateId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="path" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefaultCertificateXsdModel", propOrder = { "certificateId", "path", "source" })
public class DefaultCertificateXsdModel {

    // JAXB binds these fields directly because of field access, so each field name is its element
    // name. Every field must stay listed in propOrder, which also fixes the element order on
    // output.
    protected int       certificateId;
    @XmlElement(required = true)
    protected String    path;
    // A primitive int is always written. If the element is missing on unmarshal, the value stays
    // 0.
    protected int       source;

    // JAXB needs this no-argument constructor to create instances while unmarshalling.
    public DefaultCertificateXsdModel() {
    }

    // Parameters follow propOrder; path may be passed as null, and is then left out when
    // marshalling.
    public DefaultCertificateXsdModel(int certificateId, String path, int source) {
        this.certificateId = certificateId;
        this.path = path;
        this.source = source;
    }

    public int getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(int certificateId) {
        this.certificateId = certificateId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
