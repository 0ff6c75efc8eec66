package com.brisarex.qsign.app.settings.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für SignDeviceXsdDriver complex type.
 * <p>
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SignDeviceXsdDriver">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="path" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="os" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="architecture" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="pinStrategy" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignDeviceXsdDriver", propOrder = { "path", "os", "architecture", "pinStrategy" })
public class SignDeviceXsdDriver {

    // All four elements are required by the schema. JAXB enforces this only when a schema is set
    // on the marshaller or unmarshaller; otherwise a null field is just left out on output.
    @XmlElement(required = true)
    protected String path;
    @XmlElement(required = true)
    protected String os;
    @XmlElement(required = true)
    protected String architecture;
    @XmlElement(required = true)
    protected String pinStrategy;

    // JAXB needs this no-argument constructor to create instances while unmarshalling.
    public SignDeviceXsdDriver() {
    }

    // Parameters follow propOrder: path, os, architecture, pinStrategy. No value is checked here,
    // and all four are plain strings.
    public SignDeviceXsdDriver(String path, String os, String architecture, String pinStrategy) {
        this.path = path;
        this.os = os;
        this.architecture = architecture;
        this.pinStrategy = pinStrategy;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getPinStrategy() {
        return pinStrategy;
    }

    public void setPinStrategy(String pinStrategy) {
        this.pinStrategy = pinStrategy;
    }
}
