/*
 * Abstract source from which subclasses supply a baseline conformance check.
 */
package com.brisarex.conformance.eidas;

public abstract class BaselineProvider {
    public abstract BaselineConformanceCheck getBaseline();
}
