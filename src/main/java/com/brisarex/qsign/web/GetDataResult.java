/*
 * Holder class whose only member is the GetResult status enum.
 */
package com.brisarex.qsign.web;

public class GetDataResult {

	public enum GetResult {
	    OK, ERROR, SERVICE_IS_NOT_INIT, ERROR_INVALID_PARAMETERS, NOT_FOUND
    }

}
