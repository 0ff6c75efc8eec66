/*
 * JAXB-bound model of an OidEntries XML document. The root holds a list of OidEntry elements, and
 * each entry has Oid, Name and ExtValue child elements in that order. Fields are bound directly
 * because of FIELD access, so the getters and setters serve program code rather than JAXB.
 */
package com.brisarex.crypto.formatters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "oidEntry"
})
@XmlRootElement(name = "OidEntries")
public class OidEntries {

    // Stays null until the first getOidEntry call or until unmarshalling fills it.
    @XmlElement(name = "OidEntry")
    protected List<OidEntry> oidEntry;

    // Creates the list lazily and returns the live list itself, so callers add entries by mutating
    // it; there is no setter.
    public List<OidEntry> getOidEntry() {
        if (oidEntry == null) {
            oidEntry = new ArrayList<>();
        }
        return this.oidEntry;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "oid",
            "name",
            "extValue"
    })
    public static class OidEntry {

        // required affects the declared schema; nothing here checks it, so a missing element
        // leaves its field null.
        @XmlElement(name = "Oid", required = true)
        protected String oid;
        @XmlElement(name = "Name", required = true)
        protected String name;
        @XmlElement(name = "ExtValue", required = true)
        protected String extValue;

        public String getOid() {
            return oid;
        }

        public void setOid(String value) {
            this.oid = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getExtValue() {
            return extValue;
        }

        public void setExtValue(String value) {
            this.extValue = value;
        }

    }

}
