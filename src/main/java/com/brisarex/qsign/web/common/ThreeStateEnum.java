/*
 * Wraps a nullable Boolean as three named states and converts both ways, with UNKNOWN standing for
 * null.
 */
package com.brisarex.qsign.web.common;

public enum ThreeStateEnum {

	UNKNOWN(null), TRUE(Boolean.TRUE), FALSE(Boolean.FALSE);

	private final Boolean booleanValue;

	ThreeStateEnum(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public Boolean getBooleanValue() {
		return this.booleanValue;
	}

	public static ThreeStateEnum fromBoolean(Boolean b) {
		if (b == null) {
			return UNKNOWN;
		}
		if (Boolean.TRUE.equals(b)) {
			return TRUE;
		}
		if (Boolean.FALSE.equals(b)) {
			return FALSE;
		}
		// Never reached, since null, TRUE and FALSE cover every Boolean; it only gives the method
		// a final statement.
		throw new IllegalStateException("There is no more value than true, false, null");
	}

}
