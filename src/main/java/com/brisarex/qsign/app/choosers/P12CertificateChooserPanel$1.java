/*
 * Browse-button action: it asks the user for a file, writes the file's absolute path into the
 * token field, and sets that path on the certificate list's Pkcs12DeviceTable model.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.keystore.Pkcs12DeviceTable;

import resources.ApplicationResources;

class P12CertificateChooserPanel$1 implements ActionListener {
	final P12CertificateChooserPanel panel;

	P12CertificateChooserPanel$1(P12CertificateChooserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Optional<File> file = AppSwingUtils.chooseOpenFile(this.panel, "otvorte p12 subor", ImmutableList.<javax.swing.filechooser.FileFilter> of());
		if (file.isPresent()) {
			// The path is written into the field before the existence check. A missing file
			// therefore still leaves its path visible, while the error names only the file's short
			// name.
			this.panel.viewModel.setName(((File) file.get()).getAbsolutePath());
			if (!((File) file.get()).exists()) {
				throw new QSignUserException(String.format(ApplicationResources.config.error.fileNotFound(), new Object[] { ((File) file.get()).getName() }));
			}
			((Pkcs12DeviceTable) this.panel.certificatesListComponent.getModel()).setPath(((File) file.get()).getAbsolutePath());
		}
	}
}
