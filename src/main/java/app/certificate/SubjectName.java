package app.certificate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.SubjectAttribute;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Distinguished name of a certificate's subject or issuer with readers for its attributes.
 * <p>
 * It is an {@link X500Name}, so it can be encoded and formatted wherever BouncyCastle expects a name.
 * Single-valued readers return the first value of the attribute, or null when the name does not hold it.
 */
public class SubjectName extends X500Name {

    /** Display names of attribute types (CN, O, SERIALNUMBER ...); an unknown type maps to its dotted OID. */
    public static final Map<ASN1ObjectIdentifier, String> oidNames = new HashMap<ASN1ObjectIdentifier, String>() {
        private static final long serialVersionUID = 1L;

        @Override
        public String get(Object key) {
            String name = super.get(key);
            if (name == null && key instanceof ASN1ObjectIdentifier) {
                ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) key;
                name = BCStyle.INSTANCE.oidToDisplayName(oid);
                return name != null ? name : oid.getId();
            }
            return name;
        }
    };

    public SubjectName(X500Name name) {
        // The RDNs are taken as they stand, in encoding order.
        super(name.getRDNs());
    }

    /** @return the name itself as a plain BouncyCastle name */
    public X500Name getX500Name() {
        // Re-read from the encoding, so the result is a plain X500Name, not a SubjectName.
        return X500Name.getInstance(toASN1Primitive());
    }

    public X500Name toX500Name() {
        return getX500Name();
    }

    public RDN[] getRdns() {
        return getRDNs();
    }

    /** @return all values of the attribute type, in the order of the name */
    private List<String> getValues(ASN1ObjectIdentifier type) {
        List<String> values = new ArrayList<>();
        for (RDN rdn : getRDNs()) {
            // Multi-valued RDNs are searched too, each of their values in turn.
            for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
                if (type.equals(typeAndValue.getType())) {
                    values.add(valueToString(typeAndValue.getValue()));
                }
            }
        }
        return values;
    }

    /** @return the first value of the attribute type, or null */
    private String getValue(ASN1ObjectIdentifier type) {
        List<String> values = getValues(type);
        return values.isEmpty() ? null : values.get(0);
    }

    private static String valueToString(ASN1Encodable value) {
        if (value instanceof ASN1String) {
            return ((ASN1String) value).getString();
        }
        if (value instanceof ASN1GeneralizedTime) {
            // The raw time text is returned, e.g. "19800101000000Z", not a formatted date.
            return ((ASN1GeneralizedTime) value).getTimeString();
        }
        return value.toString();
    }

    public String getCommonName() {
        return getValue(BCStyle.CN);
    }

    public String getGivenName() {
        return getValue(BCStyle.GIVENNAME);
    }

    public String getSurname() {
        return getValue(BCStyle.SURNAME);
    }

    public String getPseudonym() {
        return getValue(BCStyle.PSEUDONYM);
    }

    public String getTitle() {
        return getValue(BCStyle.T);
    }

    public String getPhone() {
        return getValue(BCStyle.TELEPHONE_NUMBER);
    }

    /** @return the date of birth held in the name (GeneralizedTime), or null */
    public Date getDateOfBirth() {
        for (RDN rdn : getRDNs()) {
            for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
                // Only the first date-of-birth attribute is read. If it does not parse, null is
                // returned without trying later ones.
                if (BCStyle.DATE_OF_BIRTH.equals(typeAndValue.getType())) {
                    try {
                        return ASN1GeneralizedTime.getInstance(typeAndValue.getValue()).getDate();
                    } catch (ParseException | IllegalArgumentException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public String getPlaceOfBirth() {
        return getValue(BCStyle.PLACE_OF_BIRTH);
    }

    public String getGender() {
        return getValue(BCStyle.GENDER);
    }

    public String getEmail() {
        return getValue(BCStyle.EmailAddress);
    }

    public String getUniqueIdentifier() {
        return getValue(BCStyle.UNIQUE_IDENTIFIER);
    }

    /** @return the first serial number (e.g. a personal identifier such as PNOSK-...) */
    public String getSerialNumber() {
        return getValue(BCStyle.SERIALNUMBER);
    }

    public List<SubjectAttribute> getSerialNumbers() {
        List<SubjectAttribute> attributes = new ArrayList<>();
        // Each value is paired with the SERIALNUMBER OID, in the order of the name.
        for (String value : getValues(BCStyle.SERIALNUMBER)) {
            attributes.add(new SubjectAttribute(BCStyle.SERIALNUMBER, value));
        }
        return attributes;
    }

    public String getOrganization() {
        return getValue(BCStyle.O);
    }

    public String getOrganizationName() {
        return getOrganization();
    }

    public String getOrganizationUnit() {
        return getValue(BCStyle.OU);
    }

    /** @return all organizational units of the name */
    public List<String> getOrganizationalUnit() {
        return getValues(BCStyle.OU);
    }

    public List<String> getOrganizationIdentifiers() {
        return getValues(BCStyle.ORGANIZATION_IDENTIFIER);
    }

    public String getLocalityName() {
        return getValue(BCStyle.L);
    }

    /** @return all localities of the name */
    public List<String> getLocality() {
        return getValues(BCStyle.L);
    }

    public String getStreet() {
        return getValue(BCStyle.STREET);
    }

    public String getState() {
        return getValue(BCStyle.ST);
    }

    public String getCountryName() {
        return getValue(BCStyle.C);
    }

    public String getCountryOfCitizenship() {
        return getValue(BCStyle.COUNTRY_OF_CITIZENSHIP);
    }

    public String getCountryOfResidence() {
        return getValue(BCStyle.COUNTRY_OF_RESIDENCE);
    }

    /** @return the name as RFC 2253 text, most specific attribute first (as XML signatures write it) */
    public String getDistinguishedName() {
        // X500Name keeps encoding order (country first), while RFC 2253 text starts at the most
        // specific RDN: C=SK, O=Org, CN=Jan is written "CN=Jan,O=Org,C=SK".
        RDN[] rdns = getRDNs();
        RDN[] reversed = new RDN[rdns.length];
        for (int i = 0; i < rdns.length; i++) {
            reversed[i] = rdns[rdns.length - 1 - i];
        }
        return BCStyle.INSTANCE.toString(new X500Name(reversed));
    }

    public String getSubjectName() {
        return getDistinguishedName();
    }

    public String getFullName() {
        return getDistinguishedName();
    }

    public String getName() {
        // This is in encoding order, unlike getDistinguishedName.
        return toString();
    }

    /** @return the common name, else the organization, else the whole name */
    public String getDisplayName() {
        String name = getCommonName();
        // An empty common name counts as missing, like null.
        if (name == null || name.isEmpty()) {
            name = getOrganization();
        }
        if (name == null || name.isEmpty()) {
            // The last fallback is always a string, so the result is never null; a name without
            // RDNs gives "".
            name = getDistinguishedName();
        }
        return name;
    }
}
