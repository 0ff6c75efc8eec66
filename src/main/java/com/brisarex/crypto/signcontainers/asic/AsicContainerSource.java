/*
 * Shared ASiC zip entry paths plus the contract for serialising a container to bytes.
 */
package com.brisarex.crypto.signcontainers.asic;

import java.nio.file.Paths;

public interface AsicContainerSource {

    /**
     * Paths.get uses the platform separator, so backslashes are replaced to give forward-slash
     * names such as "META-INF/signature.p7s" on every platform.
     */
    String signaturePath = Paths.get("META-INF", "signature.p7s").toString()
            .replace("\\", "/");
    String signaturesXmlPath = Paths.get("META-INF", "signatures.xml").toString()
            .replace("\\", "/");
    String manifestPath = Paths.get("META-INF", "manifest.xml").toString()
            .replace("\\", "/");
    String asicManifestPath = Paths.get("META-INF", "ASiCManifest.xml").toString()
            .replace("\\", "/");

    byte[] toBytes() throws AsicContainerException;
}
