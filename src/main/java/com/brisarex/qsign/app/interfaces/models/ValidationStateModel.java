/*
 * Read-only result of validating a signed document: boolean state flags plus optional texts and
 * details (owner, issuer, date, reason, location, page, signature format), each of which is absent
 * when it does not apply.
 */
package com.brisarex.qsign.app.interfaces.models;

import app.enums.SignatureFormat;

import com.google.common.base.Optional;

public interface ValidationStateModel {
    Optional<String> getWarningText();

    Optional<String> getErrorText();

    boolean isValid();

    boolean isSigned();

    boolean isExpired();

    boolean isRevoked();

    Optional<SignatureFormat> getSignature();

    boolean isTrusted();

    Optional<String> getOwner();

    Optional<String> getIssuer();

    Optional<String> getDate();

    Optional<String> getReason();

    Optional<String> getLocation();

    Optional<Integer> getPageNumber();

    boolean isLocked();
}
