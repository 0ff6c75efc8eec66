/*
 * Describes one trusted list used in a verification. It holds an identifier, a status and an
 * address as text, issue and next-update dates, and a three-state out-of-date flag.
 * VerifyServiceResultV4 returns a list of these.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * The entry isOutOfDate comes from the getter name getIsOutOfDate, so renaming that getter means
 * changing this entry too.
 */
@XmlType(propOrder =
{ "identifier", "status", "address", "issuedOn", "nextUpdateOn", "isOutOfDate" })
public class TrustedListInfoV4
{
    private String identifier;

    private String status;
    private String address;
    private Date issuedOn;
    private Date nextUpdateOn;
    // Starts as UNKNOWN, so the flag is not null unless it is explicitly set to null.
    private ThreeStateEnum isOutOfDate = ThreeStateEnum.UNKNOWN;

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public ThreeStateEnum getIsOutOfDate()
    {
        return isOutOfDate;
    }

    public void setIsOutOfDate(ThreeStateEnum isOutOfDate)
    {
        this.isOutOfDate = isOutOfDate;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Date getNextUpdateOn()
    {
        return nextUpdateOn;
    }

    public void setNextUpdateOn(Date nextUpdateOn)
    {
        this.nextUpdateOn = nextUpdateOn;
    }

    public Date getIssuedOn()
    {
        return issuedOn;
    }

    public void setIssuedOn(Date issuedOn)
    {
        this.issuedOn = issuedOn;
    }

}
