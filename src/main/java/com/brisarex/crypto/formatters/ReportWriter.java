/*
 * Output sink the formatters drive. They call openSection, writeFlag, writeValue, writeNamedValue
 * and closeSection in report order, and they use the format methods to turn booleans and key usage
 * into text. The trailing boolean on the write methods receives the caller's terminal or
 * criticality flag.
 */
package com.brisarex.crypto.formatters;

import org.bouncycastle.asn1.x509.KeyUsage;

public abstract class ReportWriter<T> {

    public abstract void openSection();

    public abstract void writeFlag(String string, boolean b);

    public abstract void closeSection();

    public abstract void writeValue(String name, String valueString, boolean value);

    public abstract void writeNamedValue(String name, String label, String valueString, boolean value);

    public abstract void writeBooleanField(String name, boolean b);

    public abstract String formatBoolean(Boolean b);

    public abstract String formatCritical(Boolean b);

    public abstract String formatInt(int i);

    public abstract String formatKeyUsage(KeyUsage keyUsage);

}
