/*
 * Holder class whose only member is the status enum for adding verification information.
 */
package com.brisarex.qsign.web;

public class AddCompleteVerifyInformationResult {

    public enum EAdCompleteInformationResult {
        OK, SERVICE_IS_NOT_INIT, ERROR, ERROR_SIGNATURE_TYPE_NOT_SUPPORTED,
        CANNOT_INSERT_YET, CANNOT_INSERT

    }
}
