/*
 * Wraps an XML-DSig KeyInfo so callers can test it for content and get that content as
 * KeyInfoCertificates, with a null KeyInfo treated as having none.
 */
package xades3;

import java.util.List;

import javax.xml.crypto.dsig.keyinfo.KeyInfo;

public class KeyInfoHolder {

    private final KeyInfo keyInfo;

    public KeyInfoHolder(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    /**
     * True only when both the KeyInfo and its content list exist; an empty list still counts as
     * content.
     */
    public boolean hasContent(){

        if(keyInfo == null) return false;

        List content = keyInfo.getContent();
        return content != null;
    }

    public KeyInfoCertificates getContent()
    {
        if(keyInfo == null) return null;

        List content = keyInfo.getContent();
        return new KeyInfoCertificates(content);
    }


}
