/*
 * JAXB registry whose factory methods return new, empty OidEntries and OidEntry objects.
 */
package com.brisarex.crypto.formatters;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public OidEntries createOidEntries() {
        return new OidEntries();
    }

    public OidEntries.OidEntry createOidEntriesOidEntry() {
        return new OidEntries.OidEntry();
    }

}
