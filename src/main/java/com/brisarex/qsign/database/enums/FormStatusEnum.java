/*
 * Form statuses with fixed integer codes (Approved 0, Invalid 1, Expired 2), read back through
 * getValue.
 */
package com.brisarex.qsign.database.enums;

public enum FormStatusEnum {
	
	Approved(0), 
	Invalid(1),
	Expired(2);
	
	private final int value;
	
	FormStatusEnum(int value) {
        this.value = value;
    }
	
	public int getValue() {
        return value;
    }
	
}
