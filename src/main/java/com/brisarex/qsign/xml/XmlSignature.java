package com.brisarex.qsign.xml;

import javax.xml.crypto.dsig.XMLSignatureFactory;

/**
 * Access to the DOM XML signature factory (JSR 105) of the JDK.
 */
public final class XmlSignature {

    /**
     * A single factory is created on class load and shared by all callers. The DOM mechanism is
     * the one the JDK provides.
     */
    private static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");

    private XmlSignature() {
    }

    public static XMLSignatureFactory getXmlSignatureFactory() {
        return FACTORY;
    }
}
