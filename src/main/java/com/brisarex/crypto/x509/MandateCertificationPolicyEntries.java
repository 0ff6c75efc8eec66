/*
 * JAXB-bound model for a MandateCertificationPolicyEntries XML root element that holds a sequence
 * of MandateCertificationPolicy children, each with a required Oid and an IncludeChildren flag.
 * Binding uses FIELD access, so element names and order come from the field annotations and
 * propOrder rather than from the getters.
 */
package com.brisarex.crypto.x509;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
{ "mandateCertificationPolicy" })
@XmlRootElement(name = "MandateCertificationPolicyEntries")
public class MandateCertificationPolicyEntries {

    @XmlElement(name = "MandateCertificationPolicy")
    protected List<MandateCertificationPolicy> mandateCertificationPolicy;

    // Creates the list on first call, so callers never get null. Entries are added by mutating the
    // returned live list, and no setter exists, so this is the only way to populate it.
    public List<MandateCertificationPolicy> getMandateCertificationPolicy() {
        if (mandateCertificationPolicy == null) {
            mandateCertificationPolicy = new ArrayList<MandateCertificationPolicy>();
        }
        return this.mandateCertificationPolicy;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder =
    { "oid", "includeChildren" })
    public static class MandateCertificationPolicy {

        @XmlElement(name = "Oid", required = true)
        protected String oid;
        // A primitive, so an absent IncludeChildren element unmarshals as false.
        @XmlElement(name = "IncludeChildren")
        protected boolean includeChildren;

        public String getOid() {
            return oid;
        }

        public void setOid(String value) {
            this.oid = value;
        }

        public boolean isIncludeChildren() {
            return includeChildren;
        }

        public void setIncludeChildren(boolean value) {
            this.includeChildren = value;
        }

    }

}
