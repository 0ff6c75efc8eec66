/*
 * TrustedRecordSettings maps the trusted records settings XML to objects through JAXB field
 * access. Reading the file fills the trustedItem list directly, and each TrustedItem carries one
 * entry's key, optional canonicalization, hash algorithm, hash value and kind. Changes are made by
 * editing the live list that getTrustedItem returns, and by using the item setters.
 */
package generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The trusted records settings file (TrustedRecordsSettings.xml): hashes of trusted lists, form schemas and
 * transformations that the user has accepted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "trustedItem"
})
@XmlRootElement(name = "TrustedRecordSettings")
public class TrustedRecordSettings {

    // JAXB sets this field directly, so the field stays null when the file has no TrustedItem
    // element until getTrustedItem runs.
    @XmlElement(name = "TrustedItem")
    protected List<TrustedRecordSettings.TrustedItem> trustedItem;

    // This returns the live list, creating it when it is absent, so items added to it become part
    // of what is written out; no setter exists.
    public List<TrustedRecordSettings.TrustedItem> getTrustedItem() {
        if (trustedItem == null) {
            trustedItem = new ArrayList<TrustedRecordSettings.TrustedItem>();
        }
        return this.trustedItem;
    }

    /**
     * One trusted item: its key (e.g. the address of the list or form), the canonicalization applied before hashing,
     * the hash algorithm and value, and its kind.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "key",
            "canonicalizationMethod",
            "hashAlgorithm",
            "hashValue",
            "itemType"
    })
    public static class TrustedItem {

        // Key, HashAlgorithm, HashValue and ItemType are marked required in the schema mapping,
        // but these fields are not checked, so each may still be null here.
        @XmlElement(name = "Key", required = true)
        protected String key;
        // The canonicalization method is optional; TrustedItemType's comments tie a
        // canonicalization to schemas and transformations, not to trusted lists.
        @XmlElement(name = "CanonicalizationMethod")
        protected String canonicalizationMethod;
        @XmlElement(name = "HashAlgorithm", required = true)
        protected String hashAlgorithm;
        // JAXB maps a byte array to base64Binary by default, so the hash is Base64 text in the
        // file and raw bytes here.
        @XmlElement(name = "HashValue", required = true)
        protected byte[] hashValue;
        // The kind is written as the enum constant's name, for example TRUSTED_SCHEMA.
        @XmlElement(name = "ItemType", required = true)
        protected TrustedItemType itemType;

        public String getKey() {
            return key;
        }

        public void setKey(String value) {
            this.key = value;
        }

        public String getCanonicalizationMethod() {
            return canonicalizationMethod;
        }

        public void setCanonicalizationMethod(String value) {
            this.canonicalizationMethod = value;
        }

        public String getHashAlgorithm() {
            return hashAlgorithm;
        }

        public void setHashAlgorithm(String value) {
            this.hashAlgorithm = value;
        }

        public byte[] getHashValue() {
            return hashValue;
        }

        public void setHashValue(byte[] value) {
            this.hashValue = value;
        }

        public TrustedItemType getItemType() {
            return itemType;
        }

        public void setItemType(TrustedItemType value) {
            this.itemType = value;
        }
    }
}
