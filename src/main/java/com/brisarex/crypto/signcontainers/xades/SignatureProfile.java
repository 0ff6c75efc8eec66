/*
 * Value object for a signature profile: identifier, URI, version and title, set only by the
 * constructor and read through getters.
 */
package com.brisarex.crypto.signcontainers.xades;

public class SignatureProfile {
    private String identifier = null;
    private String uri = null;
    private String title = null;
    private String version = null;

    public String getIdentifier() {
        return identifier;
    }

    public String getVersion() {
        return version;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The parameter order is identifier, uri, version, title; version comes before title.
     */
    public SignatureProfile(String identifier, String uri, String version, String title) {
        this.identifier = identifier;
        this.uri = uri;
        this.version = version;
        this.title = title;

    }
}
