package com.brisarex.qsign.web.insert;

import com.brisarex.qsign.database.entity.Xslt;

/**
 * Insert outcome that also carries the Xslt entity; the two-argument constructor fills only the
 * status and message, so xslt stays null until setXslt is called.
 */
public class InsertXsltResult extends InsertDataResult {
    private Xslt xslt;

    public InsertXsltResult() {
    }

    public InsertXsltResult(InsertResult result, String message) {
        super(result, message);
    }

    public Xslt getXslt() {
        return xslt;
    }

    public void setXslt(Xslt xslt) {
        this.xslt = xslt;
    }
}
