/*
 * Base class for formatters that turn a source object into a report through a ReportWriter. write
 * stores the writer, opens one section and hands the source to the subclass's writeContent, which
 * builds entries with the protected helpers here. The helpers turn values into text: bytes become
 * spaced upper-case hex, dates use a shared UTC format, and OIDs become names from the registry.
 * Many helpers skip a null value silently instead of writing an empty entry.
 */
package com.brisarex.crypto.formatters;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import model.SubjectAttribute;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;

public abstract class AbstractCertificateFormatter<T> {

    /**
     * Shared registry used to turn dotted OID strings into display names.
     */
    private final OidRegistry oidResolver = OidRegistry.getInstance();

    /**
     * Null until write runs; every helper goes through it, so the helpers must only be called
     * during writeContent.
     */
    protected ReportWriter writer;

    /**
     * One static DateFormat serves every instance, using LONG date and time styles in the default
     * formatting locale.
     */
    protected static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG,
            Locale.getDefault(Locale.Category.FORMAT));

    static {
        // Fixing UTC makes the rendered times independent of the host's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Strips spaces, pads odd-length input with a leading '0' and puts a space before each pair.
     * For example, "abc" becomes "0abc", then " 0a bc", and is returned trimmed and upper-cased as
     * "0A BC".
     */
    protected static String toSpacedHex(String hex) {
        hex = hex.replace(" ", "");
        if (hex.length() % 2 == 1) {
            hex = '0' + hex;
        }

        String spaced = "";
        for (int i = 0; i < hex.length(); i++) {
            if (i % 2 == 0) {
                spaced += " ";
            }

            spaced += String.valueOf(hex.charAt(i));
        }

        return spaced.trim().toUpperCase();
    }

    /**
     * The writer is assigned first because writeContent and every helper read the field. This
     * method opens one section but closes none; closing comes from endSection calls made during
     * writeContent.
     */
    public void write(T source, ReportWriter writer) {
        this.writer = writer;
        writer.openSection();
        writeContent(source);

    }

    protected abstract void writeContent(T source);

    protected void writeFlag(String name, boolean terminal) {
        writer.writeFlag(name, terminal);
    }

    /**
     * Emits a non-terminal flag through writeFlag rather than openSection, while endSection calls
     * closeSection, so how the two pair up is decided by the ReportWriter implementation.
     */
    protected void writeSection(String name) {
        writeFlag(name, false);
    }

    protected void endSection() {
        writer.closeSection();
    }

    /**
     * Null attributes are skipped; otherwise the attribute's toString is written.
     */
    protected void writeAttribute(String name, SubjectAttribute value) {
        if (value == null) {
            return;
        }
        writeString(name, value.toString());
    }

    protected void writeString(String name, String value) {
        writeStringFlag(name, value, false);
    }

    /**
     * terminal goes straight to the writer; subclasses also use this slot to carry an extension's
     * criticality.
     */
    protected void writeStringFlag(String name, String value, boolean terminal) {
        if (value == null) {
            return;
        }
        writer.writeValue(name, value, terminal);
    }

    /**
     * Writes a value together with an extra label, such as an algorithm name beside key bytes; a
     * null value is skipped.
     */
    protected void writeTriple(String name, String label, String value, boolean terminal) {
        if (value == null) {
            return;
        }
        writer.writeNamedValue(name, label, value, terminal);
    }

    /**
     * The text for true or false comes from the writer, so its wording is set by the ReportWriter
     * implementation.
     */
    protected void writeBooleanFlag(String name, boolean value) {
        writeString(name, writer.formatBoolean(value));
    }

    protected void writeInt(String name, int value) {
        writeString(name, Integer.toString(value));
    }

    protected void writeHex(String name, byte[] value) {
        writeHexFlag(name, value, false);
    }

    protected void writeTime(String name, Time time) {
        writeDate(name, time.getDate());
    }

    /**
     * The label is the registry name of the key algorithm's OID, and the bytes are the whole
     * encoded SubjectPublicKeyInfo, algorithm identifier included.
     */
    protected void writePublicKey(String name, SubjectPublicKeyInfo publicKey) {
        try {
            writeNamedHex(name, oidResolver.lookup(publicKey.getAlgorithm().getAlgorithm().getId()).getName(), publicKey.getEncoded(), false);
        } catch (IOException e) {
            // getEncoded's checked IOException is rethrown unchecked, so callers need no throws
            // clause.
            throw Throwables.propagate(e);
        }
    }

    /**
     * commons-codec produces lower-case hex and toSpacedHex groups and upper-cases it, so the
     * bytes 0x0a 0xff are written as "0A FF".
     */
    protected void writeHexFlag(String name, byte[] value, boolean terminal) {
        if (value == null) {
            return;
        }

        writeStringFlag(name, toSpacedHex(Hex.encodeHexString(value)), terminal);
    }

    protected void writeNamedHex(String name, String label, byte[] value, boolean terminal) {
        if (value == null) {
            return;
        }

        writeTriple(name, label, toSpacedHex(Hex.encodeHexString(value)), terminal);
    }

    protected void writeDate(String name, Date date) {
        if (date == null) {
            return;
        }

        writeString(name, dateFormat.format(date));
    }

    protected void writeOid(String name, ASN1ObjectIdentifier oid) {
        if (oid == null) {
            return;
        }

        writeString(name, oidResolver.lookup(oid.getId().toString()).getName());
    }

    /**
     * Writes a false boolean field directly, bypassing formatBoolean.
     */
    protected void writeNegatedFlag(String name) {
        writer.writeBooleanField(name, false);
    }

    /**
     * Each extension becomes one entry named from the OID registry, with a verbose ASN.1 dump of
     * its raw value; the extension's criticality goes in as the terminal argument.
     */
    protected void writeExtensionList(List<Extension> extensions) {
        for (Extension e : extensions) {
            writeStringFlag(oidResolver.lookup(e.getExtnId().getId().toString()).getName(), ASN1Dump.dumpAsString(e.getExtnValue(), true), e.isCritical());
        }
    }

    /**
     * Takes a dotted OID string rather than an ASN1ObjectIdentifier and has no null check of its
     * own.
     */
    protected void writeOidName(String name, String oid) {
        writeString(name, OidRegistry.getInstance().lookup(oid).getName());
    }

}
