/*
 * Writes a CRL as a "Crl" section containing its version, its signature algorithm name resolved
 * through OidRegistry, and its update times. One text line follows for each revoked entry, then an
 * "extensions" section. Each method pairs its writeSection call with an endSection call, so the
 * nesting of the output follows the call order.
 */
package com.brisarex.crypto.formatters;

import com.google.common.base.Joiner;

import java.math.BigInteger;
import java.util.Collection;

import pki.CrlData;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.X509CRLEntryHolder;

public class CrlFormatter extends AbstractCertificateFormatter<CrlData> {

    @Override
    protected void writeContent(CrlData crl) {
        writeSection("Crl");
        OidRegistry oidReg = OidRegistry.getInstance();
        writeInt("versionNumber", crl.getVersionNumber());
        // The algorithm OID is looked up by its dotted string, and an unregistered OID comes back
        // as an entry named by the OID itself, so the raw OID is printed instead of an error.
        writeString("signatureAlgorithm", oidReg.lookup(crl.getSignatureAlgorithm().getAlgorithm().getId()).getName());
        writeTime("thisUpdate", crl.getThisUpdate());
        writeTime("nextUpdate", crl.getNextUpdate());
        writeRevokedCertificates(crl, crl.getRevokedCertificates());
        writeExtensions(crl);
        endSection();
    }

    @SuppressWarnings("unchecked")
    private void writeRevokedCertificates(CrlData crl, Collection certs) {
        StringBuilder sb = new StringBuilder();
        for (X509CRLEntryHolder certInfo : (Collection<X509CRLEntryHolder>)certs) {
            // The serial number is turned into a decimal string, then a BigInteger, then lowercase
            // hex (for example 255 becomes "ff") before toSpacedHex lays it out.
            String serialNumber = toSpacedHex(new BigInteger(String.valueOf(certInfo.getSerialNumber())).toString(16));
            String date = dateFormat.format(certInfo.getRevocationDate());
            CRLReason revReason = crl.getRevocationReason(certInfo);
            // skipNulls drops a null revocation reason, so an entry without one prints as "serial,
            // date", while a present CRLReason is joined by its toString.
            String line = Joiner.on(", ").skipNulls().join(serialNumber, date, revReason);
            sb.append(line).append("\n");
        }
        // The entry count and the newline-separated entry lines are written together, and an empty
        // collection gives "0" with an empty body.
        writeTriple("revokedCertificates", String.valueOf(certs.size()), sb.toString(), false);
    }

    private void writeExtensions(CrlData crl) {
        writeSection("extensions");
        byte[] akid = crl.getAuthorityKeyIdentifier();
        if (akid != null) {
            // Known extensions are written only when present, each with the criticality flag
            // looked up by its extension OID.
            writeHexFlag("authorityKeyIdentifier", akid, crl.isCritical(X509Extension.authorityKeyIdentifier));
        }
        CRLNumber crlNumber = crl.getCrlNumber();
        if (crlNumber != null) {
            writeStringFlag("crlNumber", crlNumber.getCRLNumber().toString(), crl.isCritical(X509Extension.cRLNumber));
        }
        writeExtensionList(crl.getExtensions());
        endSection();
    }
}
