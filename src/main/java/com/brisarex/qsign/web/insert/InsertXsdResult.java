/*
 * Insert outcome that also carries the Xsd entity; the two-argument constructor fills only the
 * status and message and leaves xsd null.
 */
package com.brisarex.qsign.web.insert;

import com.brisarex.qsign.database.entity.Xsd;

/**
 * The xsd field is filled only through setXsd.
 */
public class InsertXsdResult extends InsertDataResult {
    private Xsd xsd;

    public InsertXsdResult() {
    }

    public InsertXsdResult(InsertResult result, String message) {
        super(result, message);
    }

    public Xsd getXsd() {
        return xsd;
    }

    public void setXsd(Xsd xsd) {
        this.xsd = xsd;
    }
}
