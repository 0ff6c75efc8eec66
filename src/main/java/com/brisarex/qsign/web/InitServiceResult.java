/*
 * Holder class whose only member is the InitResult status enum.
 */
package com.brisarex.qsign.web;

public class InitServiceResult {

    public enum InitResult {
        OK, ERROR, SERVICE_IS_ALREADY_INIT
    }

}
