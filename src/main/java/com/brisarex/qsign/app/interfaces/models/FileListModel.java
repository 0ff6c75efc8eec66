/*
 * String-identified list model that declares no members beyond its identifier contract.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface FileListModel extends com.brisarex.components.mvcpattern.Identifiable<String> {

}
