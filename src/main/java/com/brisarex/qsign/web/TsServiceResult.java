/*
 * Mutable holder pairing an AddTsResult status with a message and a byte array payload; all three
 * stay null until set.
 */
package com.brisarex.qsign.web;

public class TsServiceResult {

	public enum AddTsResult {
        OK, SERVICE_IS_NOT_INIT, ERROR, ERROR_UNABLE_DOWNLOAD_TS, ERROR_SIGNATURE_TYPE_NOT_SUPPORTED

    }
    private String message;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	private byte[] data;
	public byte[] getData() {
		return data;
	}
	
	/**
	 * The array is stored by reference, so later changes by the caller show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	private AddTsResult result;
	public AddTsResult getResult() {
		return result;
	}
	public void setResult(AddTsResult result) {
		this.result = result;
	}
	

}
