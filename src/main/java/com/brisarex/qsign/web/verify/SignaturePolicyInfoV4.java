/*
 * JAXB bean describing the signature policy of a signature: its OID, validity and trust as
 * ThreeStateEnum values, any violated rules, and the raw policy bytes, serialised in the propOrder
 * sequence.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {
        "oid",
        "valid",
        "trusted",
        "violatedRules",
        "content",
})
public class SignaturePolicyInfoV4 {
    private String oid;
    // valid and trusted start as UNKNOWN, so a bean that is never filled in reports UNKNOWN rather
    // than null; a setter can still store null.
    private ThreeStateEnum valid = ThreeStateEnum.UNKNOWN;
    private ThreeStateEnum trusted = ThreeStateEnum.UNKNOWN;
    // Raw policy content, stored and returned as the same array reference, so the bytes are shared
    // with callers.
    private byte[] content;
    // Null until setViolatedRules is called; no empty list is created by default.
    private List<String> violatedRules;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public ThreeStateEnum getValid() {
        return valid;
    }

    public void setValid(ThreeStateEnum valid) {
        this.valid = valid;
    }

    public ThreeStateEnum getTrusted() {
        return trusted;
    }

    public void setTrusted(ThreeStateEnum trusted) {
        this.trusted = trusted;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public List<String> getViolatedRules() {
        return violatedRules;
    }

    // Keeps the list reference given, so later changes to that list show through getViolatedRules.
    public void setViolatedRules(List<String> violatedRules) {
        this.violatedRules = violatedRules;
    }
}
