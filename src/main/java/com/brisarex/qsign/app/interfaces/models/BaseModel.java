/*
 * Contract for models that expose a certificate info object, allow it to be replaced, and report a
 * title.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface BaseModel {
    CertificateInfo getInfo();

    void setInfo(CertificateInfo info);

    String getTitle();
}
