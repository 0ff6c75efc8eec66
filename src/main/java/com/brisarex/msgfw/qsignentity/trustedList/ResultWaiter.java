package com.brisarex.msgfw.qsignentity.trustedList;

/**
 * The {@link ProcessWaiter} under the name the trusted list thread uses: waits until another thread signals the
 * result.
 */
public class ResultWaiter extends ProcessWaiter {
}
