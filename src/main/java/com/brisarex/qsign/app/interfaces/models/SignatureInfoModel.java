/*
 * Observable Integer-keyed model that exposes read-only signature details: file name, signing
 * date, page count and a CrlData value as the type.
 */
package com.brisarex.qsign.app.interfaces.models;

import pki.CrlData;

import java.util.Date;

public interface SignatureInfoModel extends com.brisarex.components.mvcpattern.ObservableModel<Integer> {

    String getFileName();

    Date getSignDate();

    Integer getPageCount();

    CrlData getSignatureType();

}
