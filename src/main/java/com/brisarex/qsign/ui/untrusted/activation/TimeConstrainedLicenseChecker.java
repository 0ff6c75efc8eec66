package com.brisarex.qsign.ui.untrusted.activation;

import java.util.Date;

/**
 * A licence that holds until a date (a date in the year 3000 or later stands for an unlimited licence): after it no
 * feature is valid.
 */
public abstract class TimeConstrainedLicenseChecker implements LicenseChecker {

    private final Date licenseValidTo;

    protected TimeConstrainedLicenseChecker(Date licenseValidTo) {
        this.licenseValidTo = new Date(licenseValidTo.getTime());
    }

    /** The last moment the licence holds. */
    public Date getLicenseValidTo() {
        return new Date(licenseValidTo.getTime());
    }

    @Override
    public final boolean isValid(String featureName) {
        return !new Date().after(licenseValidTo) && hasFeature(featureName);
    }

    /** Whether the licence names the feature, whatever the date. */
    protected abstract boolean hasFeature(String featureName);
}
