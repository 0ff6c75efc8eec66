/*
 * Declares an empty type that has no state and no behaviour of its own.
 */
package com.brisarex.qsign.web.sign;

public class SignPlaceholder {
}
