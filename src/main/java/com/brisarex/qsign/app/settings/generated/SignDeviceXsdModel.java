package com.brisarex.qsign.app.settings.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für SignDeviceXsdModel complex type.
 * <p>
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="SignDeviceXsdModel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="drivers" type="SignDeviceXsdDriver" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignDeviceXsdModel", propOrder = { "id", "name", "drivers" })
public class SignDeviceXsdModel {

    protected int                     id;
    @XmlElement(required = true)
    protected String                  name;
    // This field has no setter. JAXB fills it through the field, and callers add entries to the
    // list returned by getDrivers.
    protected List<SignDeviceXsdDriver> drivers;

    public SignDeviceXsdModel() {
    }

    public SignDeviceXsdModel(int id, String name, List<SignDeviceXsdDriver> drivers) {
        this.id = id;
        this.name = name;
        // The given list itself is stored, not a copy, so the caller's later changes show up here.
        // A null argument stays null until getDrivers is called.
        this.drivers = drivers;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SignDeviceXsdDriver> getDrivers() {
        // This never returns null. A missing drivers sequence (minOccurs 0) yields an empty,
        // modifiable list, and that list is the live field.
        if (drivers == null) {
            drivers = new ArrayList<SignDeviceXsdDriver>();
        }
        return this.drivers;
    }
}
