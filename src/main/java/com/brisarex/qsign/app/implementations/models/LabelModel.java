/*
 * Pairs a text name with a CertificateInfo; getName and getTitle both return the same text.
 * copyFields copies the info and the name from one NamedModel to another.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.interfaces.models.NamedModel;

public class LabelModel extends BaseModel implements NamedModel {

	private String text;
	private CertificateInfo certificate;

	@Override
	public String getName() {
		return text;
	}

	@Override
	public void setName(String name) {
		this.text = name;
	}

	@Override
	public CertificateInfo getInfo() {
		return certificate;
	}

	@Override
	public void setInfo(CertificateInfo certificate) {
		this.certificate = certificate;
	}

	@Override
	public String getTitle() {
		return text;
	}

	public static LabelModel copyFields(NamedModel source, NamedModel target) {
		target.setInfo(source.getInfo());
		target.setName(source.getName());
		// The setters run before the cast, so a target that is not a LabelModel is changed and
		// then throws ClassCastException.
		return (LabelModel) target;
	}

}
