/*
 * Describes one XML resource tied to a signed document, such as its schema or transformation. It
 * holds a URI, optional content, and three checks (found, digest valid, trusted), each a
 * three-state value.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import javax.xml.bind.annotation.XmlType;

/**
 * Content goes last in the XML although it is declared second.
 */
@XmlType(propOrder =
{ "uri", "found", "digestValid", "trusted", "content" })
public class XmlDescriptionItemV4
{
    private String uri;
    private byte[] content;

    // All three checks start as UNKNOWN, and the two-argument constructor leaves them so; an item
    // whose checks were never set reports UNKNOWN, not null.
    private ThreeStateEnum found = ThreeStateEnum.UNKNOWN;

    private ThreeStateEnum digestValid = ThreeStateEnum.UNKNOWN;

    private ThreeStateEnum trusted = ThreeStateEnum.UNKNOWN;

    // JAXB needs this no-argument constructor; uri and content stay null.
    public XmlDescriptionItemV4()
    {
    }

    public XmlDescriptionItemV4(String uri, byte[] content)
    {
        this.uri = uri;
        this.content = content;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public byte[] getContent()
    {
        return content;
    }

    public void setContent(byte[] content)
    {
        this.content = content;
    }

    public ThreeStateEnum getDigestValid()
    {
        return digestValid;
    }

    public void setDigestValid(ThreeStateEnum digestValid)
    {
        this.digestValid = digestValid;
    }

    public ThreeStateEnum getTrusted()
    {
        return trusted;
    }

    public void setTrusted(ThreeStateEnum trusted)
    {
        this.trusted = trusted;
    }

    public ThreeStateEnum getFound()
    {
        return found;
    }

    public void setFound(ThreeStateEnum found)
    {
        this.found = found;
    }
}
