/*
 * Abstract base that keeps a non-null CMS SignedData wrapper for subclasses; a null argument
 * throws IllegalArgumentException.
 */
package com.brisarex.crypto.signcontainers.cms;

import signature.SignedDataWrapper;

/**
 * Obaľovač pre CMS kontajner
 */
public abstract class CmsSignedDataHolder<T> {
    protected SignedDataWrapper signedData;

    public CmsSignedDataHolder(SignedDataWrapper xmlSign) {
        if (xmlSign == null) {
            throw new IllegalArgumentException("cmsSignedData could not be null");
        }
        this.signedData = xmlSign;
    }
}
