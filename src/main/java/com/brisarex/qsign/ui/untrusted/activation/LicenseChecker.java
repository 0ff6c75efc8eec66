package com.brisarex.qsign.ui.untrusted.activation;

/**
 * The program's licence as {@link LicenseCheckerFactory#getInstance()} hands it out: which features it allows and
 * whom it was issued to.
 */
public interface LicenseChecker {

    /** Whether the licence allows the feature (e.g. "PAdESetsiSign", "BatchSign", "AutoUpdate") now. */
    boolean isValid(String featureName);

    /** The product key the licence was activated with; empty without a licence. */
    String getProductKey();

    /** The organisation the licence was issued to; empty without a licence. */
    String getOrganizationName();
}
