/*
 * JAXB bean that reports content validation of a document. It records whether validation ran,
 * whether the structure was valid and whether it passed, each as a ThreeStateEnum, plus a list of
 * detail strings, in the propOrder sequence.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {
        "executed",
        "structureValid",
        "passed",
        "details",
})
public class DocumentContentValidationInfoV4 {
    // All three flags start as null rather than as a ThreeStateEnum value, so a flag that is never
    // set stays null.
    private ThreeStateEnum executed;
    private ThreeStateEnum structureValid;
    private ThreeStateEnum passed;
    // Null until setDetails is called; no empty list is created here.
    private List<String> details;

    public ThreeStateEnum getExecuted() {
        return executed;
    }

    public void setExecuted(ThreeStateEnum executed) {
        this.executed = executed;
    }

    public ThreeStateEnum getStructureValid() {
        return structureValid;
    }

    public void setStructureValid(ThreeStateEnum structureValid) {
        this.structureValid = structureValid;
    }

    public ThreeStateEnum getPassed() {
        return passed;
    }

    public void setPassed(ThreeStateEnum passed) {
        this.passed = passed;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }
}
