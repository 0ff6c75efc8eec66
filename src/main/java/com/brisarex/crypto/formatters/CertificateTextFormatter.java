/*
 * Renders a certificate wrapper as a tree of named report entries using the inherited helpers. The
 * top section holds the version, the serial in spaced hex, the validity times, the public key,
 * subject and issuer names, the signature algorithm and an extensions section. Each extension
 * method reads one decoded extension from the wrapper and returns early when it is absent.
 * Otherwise it writes the extension's values, marking criticality either with an isCritical entry
 * or through the terminal argument. Every writeSection here is matched by an endSection in the
 * same method, so sections nest the way the calls do.
 */
package com.brisarex.crypto.formatters;

import com.google.common.base.Joiner;

import java.math.BigInteger;
import java.util.List;

import certificate.CertificateWrapper;
import model.SubjectAttribute;
import app.certificate.SubjectName;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.qualified.QCStatement;

public class CertificateTextFormatter extends AbstractCertificateFormatter<CertificateWrapper> {

    @Override
    protected void writeContent(CertificateWrapper cw) {

        writeSection("certificate");
        writeInt("versionNumber", cw.getVersionNumber());
        // The serial's string form is parsed as a decimal BigInteger and rendered in base 16, then
        // spaced. For example, 256 becomes "100", is padded to "0100", and is written as "01 00";
        // a string that is not decimal throws NumberFormatException.
        writeString("serialNumber", toSpacedHex(new BigInteger(String.valueOf(cw.getSerialNumber())).toString(16)));
        // writeTime reads the date without a null test, so both validity bounds must be present.
        writeTime("notBefore", cw.getNotBefore());
        writeTime("notAfter", cw.getNotAfter());
        writePublicKey("subjectPublicKey", cw.getSubjectPublicKeyInfo());
        // Issuer goes through the same routine as subject, so both sections carry the same set of
        // keys.
        writeSubject("subject", cw.getSubject());
        writeSubject("issuer", cw.getIssuer());
        writeOid("signatureAlgorithm", cw.getSignatureAlgorithm().getAlgorithm());
        writeExtensions(cw);
        endSection();
    }

    private void writeSubject(String name, SubjectName sn) {
        writeSection(name);

        writeString("commonName", sn.getCommonName());
        writeString("givenName", sn.getGivenName());
        writeString("surname", sn.getSurname());
        writeString("pseudonym", sn.getPseudonym());
        writeString("title", sn.getTitle());
        writeString("phone", sn.getPhone());
        writeDate("dateOfBirth", sn.getDateOfBirth());
        writeString("placeOfBirth", sn.getPlaceOfBirth());
        writeString("gender", sn.getGender());
        writeString("email", sn.getEmail());
        writeString("uniqueIdentifier", sn.getUniqueIdentifier());

        // Each serial-number attribute gets its own entry under the same key.
        for (SubjectAttribute sa : sn.getSerialNumbers()) {
            writeAttribute("serialNumber", sa);
        }

        writeString("organizationName", sn.getOrganizationName());
        writeString("organizationUnit", sn.getOrganizationUnit());
        // Identifiers are joined with ", "; an empty list gives an empty string, which is still
        // written because only null is skipped.
        writeString("organizationIdentifier", Joiner.on(", ").join(sn.getOrganizationIdentifiers()));
        writeString("localityName", sn.getLocalityName());
        writeString("street", sn.getStreet());
        writeString("state", sn.getState());

        writeString("countryName", sn.getCountryName());
        writeString("countryOfCitizenShip", sn.getCountryOfCitizenship());
        writeString("countryOfResidence", sn.getCountryOfResidence());
        writeString("distinguishedName", sn.getDistinguishedName());

        endSection();
    }

    /**
     * Decoded extensions are written first in a fixed order. The extensions object is then passed
     * as a List of Extension to writeExtensionList, which writes one raw ASN.1 dump for each entry
     * it holds.
     */
    private void writeExtensions(CertificateWrapper cw) {
        writeSection("extensions");
        writeSubjectKeyIdentifier(cw);
        writeAuthorityKeyIdentifier(cw);
        writeKeyUsage(cw);
        writeCertificatePolicies(cw);
        writeBasicConstraints(cw);
        writeExtendedKeyUsage(cw);
        writeDistributionPoints(cw);
        writeAuthorityInfoAccess(cw);
        writeQcStatements(cw);
        writeSubjectAltName(cw);
        writeExtensionList(cw.getExtensions());
        endSection();
    }

    private void writeSubjectAltName(CertificateWrapper cw) {
        GeneralNames names = cw.getSubjectAltNames();
        if (names == null) {
            return;
        }
        writeSection("subjectAltName");
        // Criticality is looked up on the wrapper by extension OID; writeCritical writes nothing
        // for false.
        writeCritical(cw.isCritical(X509Extension.subjectAlternativeName));
        writeGeneralNames("name", names.getNames());
        endSection();
    }

    /**
     * Only statement identifiers are written, each resolved to a name through the OID registry;
     * statement contents are not shown.
     */
    private void writeQcStatements(CertificateWrapper cw) {
        List<QCStatement> qcstatements = cw.getExtensions().getQcStatements();

        if (qcstatements == null) {
            return;
        }

        writeSection("qcStatements");

        writeCritical(cw.isCritical(X509Extension.qCStatements));

        for (QCStatement qcStatement : qcstatements) {
            writeOid("identifier", qcStatement.getStatementId());
        }

        endSection();
    }

    /**
     * Writes only the policy OID; any policy qualifiers are left out.
     */
    private void writePolicyInformation(PolicyInformation pi) {
        writeSection("policyInformation");
        writeOid("policyIdentifier", pi.getPolicyIdentifier());
        endSection();
    }

    private void writeBasicConstraints(CertificateWrapper cw) {
        BasicConstraints bc = cw.getExtensions().getBasicConstraints();

        if (bc == null) {
            return;
        }

        writeSection("basicConstraints");
        writeCritical(cw.isCritical(X509Extension.basicConstraints));

        writeBooleanFlag("isCa", bc.isCA());
        // The path length is optional, so it is written in decimal only when present.
        if (bc.getPathLenConstraint() != null) {
            writeString("pathLenConstraint", bc.getPathLenConstraint().toString());
        }
        endSection();
    }

    private void writeDistributionPoints(CertificateWrapper cw) {
        CRLDistPoint point = cw.getExtensions().getCrlDistPoint();

        if (point == null) {
            return;
        }

        writeSection("distributionPoints");
        writeCritical(cw.isCritical(X509Extension.cRLDistributionPoints));

        DistributionPoint dpts[] = point.getDistributionPoints();
        for (DistributionPoint dpt : dpts) {
            writeDistributionPoint(dpt);
        }
        endSection();
    }

    /**
     * Each of the three optional parts, name, CRL issuer and reasons, is written only when
     * present.
     */
    private void writeDistributionPoint(DistributionPoint point) {
        writeSection("distributionPoint");
        DistributionPointName pointName = point.getDistributionPoint();
        GeneralNames crlIssuer = point.getCRLIssuer();
        ReasonFlags reasonFlags = point.getReasons();

        if (pointName != null) {
            // A full name is a GeneralNames set written one entry per name; the other name form is
            // written through its toString.
            if (pointName.getType() == DistributionPointName.FULL_NAME) {
                writeGeneralNames("distributionPointName", ((GeneralNames) pointName.getName()).getNames());
            } else {
                writeString("distributionPointName", pointName.getName().toString());
            }
        }

        if (crlIssuer != null) {
            writeGeneralNames("crlIssuer", crlIssuer.getNames());
        }

        if (reasonFlags != null) {
            // Reasons are written as ReasonFlags' own toString text.
            writeString("reasons", reasonFlags.toString());
        }

        endSection();
    }

    private void writeAuthorityInfoAccess(CertificateWrapper cw) {
        AuthorityInformationAccess access = cw.getExtensions().getAuthorityInformationAccess();

        if (access == null) {
            return;
        }

        writeSection("authorityInformationAccess");
        writeCritical(cw.isCritical(X509Extension.authorityInfoAccess));
        for (AccessDescription accessDescription : access.getAccessDescriptions()) {
            writeAccessDescription(accessDescription);
        }
        endSection();
    }

    /**
     * The location is written from the GeneralName's value via toString, without its tag; the
     * method is resolved to a name through the OID registry.
     */
    private void writeAccessDescription(AccessDescription accessDescription) {
        writeSection("accessDescription");
        writeString("accessLocation", accessDescription.getAccessLocation().getName().toString());
        writeOid("accessMethod", accessDescription.getAccessMethod());
        endSection();
    }

    /**
     * Repeats the same key once per name, so a field with several names produces several entries.
     */
    private void writeGeneralNames(String name, GeneralName[] generalNames) {
        for (GeneralName generalName : generalNames) {
            writeString(name, generalName.getName().toString());
        }
    }

    private void writeKeyUsage(CertificateWrapper cw) {
        KeyUsage ku = cw.getExtensions().getKeyUsage();

        if (ku == null) {
            return;
        }

        boolean critical = cw.isCritical(X509Extension.keyUsage);
        // A critical key usage gets its own section with an isCritical entry and a terminal value;
        // a non-critical one is written as a single plain line with no section.
        if (critical) {
            writeSection("keyUsage");
            writeCritical(critical);
            writeStringFlag("keyUsage", writer.formatKeyUsage(ku), critical);
            endSection();
        } else {
            writeStringFlag("keyUsage", writer.formatKeyUsage(ku), critical);
        }
    }

    private void writeSubjectKeyIdentifier(CertificateWrapper cw) {
        SubjectKeyIdentifier keyIdentifier = cw.getExtensions().getSubjectKeyIdentifier();

        if (keyIdentifier == null) {
            return;
        }

        // No section here: criticality travels in the terminal argument of writeHexFlag.
        writeHexFlag("subjectKeyIdentifier", keyIdentifier.getKeyIdentifier(), cw.isCritical(X509Extension.subjectKeyIdentifier));
    }

    private void writeAuthorityKeyIdentifier(CertificateWrapper cw) {
        AuthorityKeyIdentifier keyIdentifier = cw.getExtensions().getAuthorityKeyIdentifier();

        if (keyIdentifier == null) {
            return;
        }

        // Only the issuer names and serial are written, and the key identifier bytes are not
        // shown. The serial is written in decimal here, unlike the spaced-hex certificate serial.
        writeSection("authorityKeyIdentifier");
        writeCritical(cw.isCritical(X509Extension.authorityKeyIdentifier));
        GeneralNames issuer = keyIdentifier.getAuthorityCertIssuer();
        BigInteger serialNumber = keyIdentifier.getAuthorityCertSerialNumber();

        if (issuer != null) {
            writeGeneralNames("authorityCertIssuer", issuer.getNames());
        }

        if (serialNumber != null) {
            writeString("authorityCertSerialNumber", serialNumber.toString());
        }
        endSection();
    }

    private void writeCertificatePolicies(CertificateWrapper cw) {
        List<PolicyInformation> policies = cw.getExtensions().getCertificatePolicies();

        if (policies == null) {
            return;
        }

        writeSection("certificatePolicies");
        writeCritical(cw.isCritical(X509Extension.certificatePolicies));
        for (PolicyInformation pi : policies) {
            writePolicyInformation(pi);
        }
        endSection();
    }

    private void writeExtendedKeyUsage(CertificateWrapper cw) {
        ExtendedKeyUsage usage = cw.getExtensions().getExtendedKeyUsage();

        if (usage == null) {
            return;
        }
        KeyPurposeId[] purposes = usage.getUsages();
        // Joins each purpose's toString with ", ", so two purposes give "p1, p2". An empty array
        // yields an empty string, which is still written.
        StringBuilder messyMeanings = new StringBuilder();
        for (int i = 0; i < purposes.length; i++) {
            messyMeanings.append(purposes[i]);
            if (i < purposes.length - 1) {
                messyMeanings.append(", ");
            }
        }
        // Criticality is passed as the terminal argument instead of an isCritical entry.
        writeStringFlag("extendedKeyUsage", messyMeanings.toString(), cw.isCritical(X509Extension.extendedKeyUsage));
    }

    /**
     * Writes isCritical only when true, so a missing entry means the extension is non-critical.
     */
    private void writeCritical(boolean critical) {
        if (critical) {
            writeBooleanFlag("isCritical", true);
        }
    }
}
