package generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Kind of a trusted item whose hash the trusted records settings keep.
 */
@XmlType(name = "TrustedItemType")
@XmlEnum
public enum TrustedItemType {

    /** a trusted list (TSL) */
    TRUSTED_LIST,
    /** an XML schema of a form (hashed after canonicalization) */
    TRUSTED_SCHEMA,
    /** an XSLT transformation of a form (hashed after canonicalization) */
    TRUSTED_TRANSFORMATION
}
