/*
 * Maps OID strings to named entries read from an XML resource on the system classpath, through a
 * single lazily created instance. The first getInstance call builds the instance and loads
 * configuration/OidRegister.xml. After that, lookup answers from the map or builds a fallback
 * entry.
 */
package com.brisarex.crypto.formatters;

import com.brisarex.qsign.xml.serialization.Deserializer;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class OidRegistry {
    private static OidRegistry instance = null;

    HashMap<String, OidEntries.OidEntry> map = new HashMap<String, OidEntries.OidEntry>();

    private OidRegistry() { }

    public static OidRegistry getInstance() {
        if (instance == null) {
            instance = new OidRegistry();
            instance.load();
        }
        return instance;
    }

    public void load() {
        // Any Throwable from opening or parsing the resource is logged, and the assert fires only
        // when assertions are enabled. Otherwise the map stays empty and every lookup falls back.
        try (InputStream stream = ClassLoader.getSystemResourceAsStream("configuration/OidRegister.xml")) {
            loadEntries(stream);
        } catch (Throwable ex) {
            LoggerFactory.getLogger(OidRegistry.class).error("ERROR", ex);
            assert false : "Cannot load default OID config. " + ex;
        }
    }

    public void loadEntries(InputStream stream) throws JAXBException, ClassNotFoundException, SAXException {
        StreamSource source = new StreamSource(stream);
        OidEntries entries = Deserializer.unmarshalXml(OidEntries.class, source, null);
        // The map is cleared only after unmarshalling succeeds, so a parse failure keeps the
        // earlier entries. A duplicate oid within one file keeps the later entry.
        map.clear();
        for (OidEntries.OidEntry e : entries.oidEntry) {
            map.put(e.oid, e);
        }
    }

    public OidEntries.OidEntry lookup(String oid) {
        OidEntries.OidEntry entry;
        if (map.containsKey(oid)) {
            entry = map.get(oid);
        } else {
            // The fallback entry is not stored in the map. Its name is the OID itself and its
            // extValue is empty, so callers can always call getName.
            entry = new OidEntries.OidEntry();
            entry.setOid(oid);
            entry.setName(oid);
            entry.setExtValue("");
        }
        return entry;
    }

}
