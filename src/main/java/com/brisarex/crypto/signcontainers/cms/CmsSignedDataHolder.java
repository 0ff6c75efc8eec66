package com.brisarex.crypto.signcontainers.cms;

import signature.SignedContainer;

/**
 * Obaľovač pre CMS kontajner
 */
public abstract class CmsSignedDataHolder<T> {
    protected SignedContainer signedData;

    public CmsSignedDataHolder(SignedContainer xmlSign) {
        if (xmlSign == null) {
            throw new IllegalArgumentException("cmsSignedData could not be null");
        }
        this.signedData = xmlSign;
    }
}
