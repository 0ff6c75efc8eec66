/*
 * Action for the token path field: it loads the typed path into the certificate list model when
 * that file exists.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.keystore.Pkcs12DeviceTable;

import resources.ApplicationResources;

class P12CertificateChooserPanel$2 implements ActionListener {
	final P12CertificateChooserPanel panel;

	P12CertificateChooserPanel$2(P12CertificateChooserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The text is used as typed, so a relative path resolves against the working directory,
		// and the error message repeats the text unchanged.
		String p12File = this.panel.tokenFileField.getText();
		if (!new File(p12File).exists()) {
			throw new QSignUserException(String.format(ApplicationResources.config.error.fileNotFound(), new Object[] { p12File }));
		}
		((Pkcs12DeviceTable) this.panel.certificatesListComponent.getModel()).setPath(p12File);
	}
}
