/*
 * Holds a document entry and a certificate for signing, with plain getters and setters. copyFields
 * copies both references from one DocumentHolderModel to another.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.interfaces.models.DocumentHolderModel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;

public class SigningModel extends BaseModel implements DocumentHolderModel {

	private FileEntryModel signature;
	private CertificateInfo certificate;

	@Override
	public FileEntryModel getDocument() {
		return signature;
	}

	@Override
	public CertificateInfo getInfo() {
		return certificate;
	}

	@Override
	public void setDocument(FileEntryModel document) {
		this.signature = document;
	}

	@Override
	public void setInfo(CertificateInfo certificate) {
		this.certificate = certificate;
	}

	@Override
	public String getTitle() {
		// Throws NullPointerException if no document has been set.
		return signature.getFilePath();
	}

	public static SigningModel copyFields(DocumentHolderModel source, DocumentHolderModel target) {
		target.setInfo(source.getInfo());
		target.setDocument(source.getDocument());
		// The setters have already run when the cast fails for a target that is not a
		// SigningModel.
		return (SigningModel) target;
	}
}
