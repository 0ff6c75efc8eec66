/*
 * Pairs the raw bytes of a trusted item with its type and computes a SHA-256 digest lazily, once,
 * caching it for later calls. The trust flag is set from outside and stays null until setTrusted
 * is called.
 */
package com.brisarex.model.verify;

import app.crypto.DigestUtils;
import com.sun.org.apache.xml.internal.security.c14n.CanonicalizationException;
import app.crypto.XmlCanonicalizer;

import generated.TrustedItemType;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TrustedItemDigest {
    private final TrustedItemType trustedItem ;
    private final byte[] content;

    /**
     * Null until the first successful getDigest; if hashing or canonicalization throws, it stays
     * null and the next call retries.
     */
    private byte[] digest;
    private Boolean trusted;

    public TrustedItemDigest(byte[] content, TrustedItemType trustedItem){
        this.content = content;
        this.trustedItem = trustedItem;
    }

    public byte[] getContent() {
        return content;
    }

    public TrustedItemType getTrustedItem() {
        return trustedItem;
    }

    public byte[] getDigest() throws Exception {
        if (digest == null) {
            byte[] beforeDig = getContent();
            // Schemas and transformations are canonicalized before hashing
            if (getTrustedItem() == TrustedItemType.TRUSTED_SCHEMA ||
                    getTrustedItem() == TrustedItemType.TRUSTED_TRANSFORMATION){
                // Other item types are hashed over their raw bytes unchanged.
                beforeDig = XmlCanonicalizer.canonicalize(beforeDig);
            }
            digest = DigestUtils.sha256(beforeDig);
        }
        return digest;
    }

    public void setTrusted(boolean trusted){
        this.trusted = trusted;
    }

    public Boolean getTrusted() {
        return trusted;
    }
}
